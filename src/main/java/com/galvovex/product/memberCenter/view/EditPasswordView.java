/*
 * Screen contract for changing a password: loading state, messages, and presenter readiness.
 */
package com.galvovex.product.memberCenter.view;

public interface EditPasswordView {

    void showLoading();

    void hideLoading();

    void showError(String msg);

    void showTip(String message);

    void onPresenterReady();
}
