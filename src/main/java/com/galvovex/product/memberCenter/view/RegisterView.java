/*
 * Screen contract that RegistPresenter drives: loading state, toasts, success with the Account,
 * and resetting the verification button.
 */
package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

public interface RegisterView {

    void showLoading();

    void hideLoading();

    void onResetComplete();

    void showToast(String msg);

    void onSmsSent(String phone);

    void onRegisterSuccess(Account account);

    // 验证码已失效，需要重新获取
    void resetVerifyButton();
}
