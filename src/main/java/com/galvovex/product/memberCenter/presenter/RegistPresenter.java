package com.galvovex.product.memberCenter.presenter;

import android.os.AsyncTask;

import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.RegisterView;
import com.galvovex.product.net.HttpClient;

import java.util.LinkedHashMap;

/**
 * 注册：提交到服务器，结果在主线程交给 RegisterView
 */
public class RegistPresenter {

    private final RegisterView view;

    public RegistPresenter(RegisterView view) {
        this.view = view;
    }

    public void register(final LinkedHashMap<String, String> params, final String serverUrl) {
        view.showLoading();
        new AsyncTask<Void, Void, Account>() {
            @Override
            protected Account doInBackground(Void... voids) {
                return Account.parse(new HttpClient(10000, 10000).doPost(serverUrl + "register", params));
            }

            @Override
            protected void onPostExecute(Account account) {
                view.hideLoading();
                if (account != null && account.isSuccess()) {
                    view.onRegisterSuccess(account);
                } else {
                    // 验证码已用过，需要重新获取
                    view.showToast(account != null ? account.getMsg() : "服务器连接失败");
                    view.resetVerifyButton();
                }
            }
        }.execute();
    }
}
