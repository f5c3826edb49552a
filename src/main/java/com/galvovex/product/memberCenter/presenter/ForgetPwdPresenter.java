package com.galvovex.product.memberCenter.presenter;

import android.os.AsyncTask;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.ForgetPwdView;
import com.galvovex.product.net.HttpClient;

import java.util.LinkedHashMap;

/**
 * 按手机号重设密码，结果在主线程交给 ForgetPwdView
 */
public class ForgetPwdPresenter {

    private final ForgetPwdView view;

    public ForgetPwdPresenter(ForgetPwdView view) {
        this.view = view;
    }

    public void resetPassword(final LinkedHashMap<String, String> params, final String commonParam) {
        view.showLoading();
        new AsyncTask<Void, Void, Account>() {
            @Override
            protected Account doInBackground(Void... voids) {
                String url = ReaderApplication.getInstance().amucApiUrl + "resetPassword?" + commonParam;
                return Account.parse(new HttpClient(10000, 10000).doPost(url, params));
            }

            @Override
            protected void onPostExecute(Account result) {
                view.hideLoading();
                view.onResetResult(result != null && result.isSuccess());
            }
        }.execute();
    }
}
