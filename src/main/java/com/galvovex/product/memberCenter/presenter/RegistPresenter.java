/*
 * Posts the registration form, then either hands the parsed account to the view or shows a toast
 * and resets the verify button.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.RegisterView;

import java.util.LinkedHashMap;

/**
 * 注册：提交到服务器，结果在主线程交给 RegisterView
 */
public class RegistPresenter {

    private final RegisterView view;

    public RegistPresenter(RegisterView view) {
        this.view = view;
    }

    public void register(LinkedHashMap<String, String> params, String serverUrl) {
        view.showLoading();
        // There is no ? and no commonParam, so serverUrl must already end with its path separator,
        // as in a base ending in / giving .../register.
        new AccountRequest(serverUrl + "register", params) {
            @Override
            protected void onPostExecute(Account account) {
                view.hideLoading();
                if (account != null && account.isSuccess()) {
                    view.onRegisterSuccess(account);
                } else {
                    // 验证码已用过，需要重新获取
                    view.showToast(account != null ? account.getMsg() : "服务器连接失败");
                    // Any failure resets the button, including when there is no response at all.
                    view.resetVerifyButton();
                }
            }
        }.execute();
    }
}
