/*
 * Refreshes a stored login from the server in the background and passes only a successful refresh
 * on to the callback.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginCallback;

/**
 * 载入本地保存的账号：没有时什么也不做；有时从服务器刷新，再交给 LoginCallback
 */
public class AccountLoader {

    private final LoginCallback callback;

    public AccountLoader(LoginCallback callback) {
        this.callback = callback;
    }

    public void loadAccount() {
        ReaderApplication app = ReaderApplication.getInstance();
        Account stored = app.getAccount();
        // With no stored login, no request is sent and the callback is never called.
        if (stored == null) {
            return;
        }
        // With commonParam siteID=3 and uid 42, the URL ends in account?siteID=3&uid=42; the null
        // params map makes it a GET.
        new AccountRequest(app.amucApiUrl + "account?" + app.commonParam + "&uid=" + stored.getMember().getUid(), null) {
            @Override
            protected void onPostExecute(Account fresh) {
                // Failures are silent, so the callback only ever receives true.
                if (fresh != null && fresh.isSuccess()) {
                    callback.onLoginResult(fresh, true);
                }
            }
        }.execute();
    }
}
