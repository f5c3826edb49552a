package com.galvovex.product.memberCenter.presenter;

import android.os.AsyncTask;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginCallback;
import com.galvovex.product.net.HttpClient;

/**
 * 载入本地保存的账号：没有时什么也不做；有时从服务器刷新，再交给 LoginCallback
 */
public class AccountLoader {

    private final LoginCallback callback;

    public AccountLoader(LoginCallback callback) {
        this.callback = callback;
    }

    public void loadAccount() {
        final ReaderApplication app = ReaderApplication.getInstance();
        final Account stored = app.getAccount();
        if (stored == null) {
            return;
        }
        new AsyncTask<Void, Void, Account>() {
            @Override
            protected Account doInBackground(Void... voids) {
                String url = app.amucApiUrl + "account?" + app.commonParam + "&uid=" + stored.getMember().getUid();
                return Account.parse(new HttpClient(10000, 10000).doGet(url));
            }

            @Override
            protected void onPostExecute(Account fresh) {
                if (fresh != null && fresh.isSuccess()) {
                    callback.onLoginResult(fresh, true);
                }
            }
        }.execute();
    }
}
