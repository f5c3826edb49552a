/*
 * Base task for member-center calls; subclasses override onPostExecute to handle the parsed
 * Account.
 */
package com.galvovex.product.memberCenter.presenter;

import android.os.AsyncTask;

import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.net.HttpClient;

import java.util.Map;

/**
 * 在后台线程请求会员中心接口并解析返回的 Account（无参数时 GET，否则 POST），结果在主线程交给 onPostExecute
 */
abstract class AccountRequest extends AsyncTask<Void, Void, Account> {

    private final String url;
    private final Map<String, String> params;

    AccountRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    protected Account doInBackground(Void... voids) {
        HttpClient client = new HttpClient(10000, 10000);
        // Each run uses a new client with 10-second timeouts; a network failure and bad JSON both
        // arrive as null.
        return Account.parse(params == null ? client.doGet(url) : client.doPost(url, params));
    }
}
