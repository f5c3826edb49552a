/*
 * Blocking HTTP helper: doGet and doPost both go through request, which opens one connection,
 * writes an optional form body and reads the whole reply as UTF-8 text. Every error becomes null,
 * including a non-200 status, so callers cannot tell kinds of failure apart. Calls must run off
 * the main thread.
 */
package com.galvovex.product.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单请求，失败时返回 null
 */
public class HttpClient {

    private final int connectTimeout;
    private final int readTimeout;

    public HttpClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public String doGet(String url) {
        return request(url, null);
    }

    /**
     * 以表单方式提交参数
     */
    public String doPost(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined with &, and URLEncoder turns a space into +, so uid 7 and note
                // a b give uid=7&note=a+b. A null value is sent as the text null.
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // Also reached when params is null.
            return null;
        }
        return request(url, body.toString());
    }

    private String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (body != null) {
                // Enabling output makes HttpURLConnection send a POST; with no body the request
                // stays a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are gathered first and decoded once, so multi-byte characters split across
            // 4096-byte reads stay intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }
}
