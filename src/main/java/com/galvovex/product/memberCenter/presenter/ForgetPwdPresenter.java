/*
 * Posts the reset form to the resetPassword endpoint with commonParam in the query, showing the
 * view's loading state around the call.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.ForgetPwdView;

import java.util.LinkedHashMap;

/**
 * 按手机号重设密码，结果在主线程交给 ForgetPwdView
 */
public class ForgetPwdPresenter {

    private final ForgetPwdView view;

    public ForgetPwdPresenter(ForgetPwdView view) {
        this.view = view;
    }

    /**
     * The caller builds params; they go out form-encoded in insertion order.
     */
    public void resetPassword(LinkedHashMap<String, String> params, String commonParam) {
        view.showLoading();
        new AccountRequest(ReaderApplication.getInstance().amucApiUrl + "resetPassword?" + commonParam, params) {
            @Override
            protected void onPostExecute(Account result) {
                view.hideLoading();
                // Loading is hidden first; a null result or any code other than 1 reports false.
                view.onResetResult(result != null && result.isSuccess());
            }
        }.execute();
    }
}
