/*
 * Screen contract for password reset; onResetResult receives only a success flag.
 */
package com.galvovex.product.memberCenter.view;

public interface ForgetPwdView {

    void showLoading();

    void hideLoading();

    void onPresenterReady();

    void showTip(String msg);

    void showError(String msg);

    void onResetResult(boolean success);
}
