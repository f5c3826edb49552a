/*
 * Reports a user task to the task endpoint as a form, fire-and-forget on a new thread.
 */
package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.net.HttpClient;

import java.util.LinkedHashMap;

/**
 * 向服务器提交用户完成的任务（如注册），在后台线程发送
 */
public class TaskSubmitUtil {

    public enum TaskType {
        REGIST
    }

    public void submitTask(Context context, TaskType type, String userid) {
        // Needs ReaderApplication.onCreate to have run, because apiBaseUrl and siteId come from
        // it.
        final String url = ReaderApplication.getInstance().apiBaseUrl + "task";
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        params.put("type", type.name());
        params.put("userid", userid);
        new Thread() {
            @Override
            public void run() {
                // The reply is discarded, including any failure.
                new HttpClient(10000, 10000).doPost(url, params);
            }
        }.start();
    }
}
