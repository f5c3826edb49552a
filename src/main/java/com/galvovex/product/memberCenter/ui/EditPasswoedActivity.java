/*
 * Changes the signed-in user's password. validateInputs checks the old, new and repeated
 * passwords, and only then are both passwords encrypted with CryptoUtil and sent through
 * PasswordPresenter with the account from getAccountInfo. The outcome comes back as a
 * PasswordUpdateEvent on EventBus: success shows the message and closes the screen, and failure
 * dismisses the loading dialog and shows the message.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.memberCenter.presenter.PasswordPresenter;
import com.galvovex.product.memberCenter.view.EditPasswordView;
import com.galvovex.product.util.CryptoUtil;
import com.galvovex.product.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditPasswoedActivity extends BaseActivity implements EditPasswordView {

    @Bind(R.id.personal_info_oldpassword)
    EditText personal_info_oldpassword;
    @Bind(R.id.personal_info_et_newpassword)
    EditText personal_info_et_newpassword;
    @Bind(R.id.personal_info_et_repeat_password)
    EditText personal_info_et_repeat_password;
    @Bind(R.id.editpassword_confirm)
    Button submit;

    private PasswordPresenter presenter;

    private MaterialDialog loadingDialog;
    /**
     * Nothing is sent unless validateInputs returns true.
     */
    @OnClick(R.id.editpassword_confirm)
    public void onClick(View view) {
        if(validateInputs()){
            Account account = getAccountInfo();
            // The repeat field is encrypted because validation has shown it equals the new
            // password after trimming. The old password is encrypted as typed, without trimming.
            String new_encrypted = CryptoUtil.encrypt(personal_info_et_repeat_password.getText().toString().trim());
            String old_encrypted = CryptoUtil.encrypt(personal_info_oldpassword.getText().toString());
            presenter.updatePassword(account, old_encrypted, new_encrypted, application.commonParam);
        }
    }
    @Override
    protected boolean isBackButtonEnabled() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f56\u0f62\u0f97\u0f7a\u0f0b\u0f56\u0f0d";
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new PasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_password_update;
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public void showLoading() {
        // A failed update dismisses this dialog through showError.
        showLoadingDialog("请稍候");
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void onPresenterReady() {

    }

    private void showLoadingDialog(String msg) {
         // The dialog is an indeterminate spinner that the user cannot cancel. Each call builds a
         // new dialog and replaces the stored reference.
         loadingDialog = new MaterialDialog.Builder(this).content(msg).cancelable(false).progress(true, 0).show();
    }

    @Subscribe
    public void onEventMainThread(MemberEvent.PasswordUpdateEvent evt) {
        // The loading dialog is dismissed before either branch, and the screen closes only on
        // success.
        hideLoading();

        if (evt.success) {
            Toast.makeText(this.application, evt.message, Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            this.showError(evt.message);
        }
    }


    /**
     * Stops at the first failing field, shows a toast, then focuses and selects that field for
     * retyping. It returns true only when all three checks pass.
     */
    private boolean validateInputs() {
        boolean result = false;
        String oldPassword = personal_info_oldpassword.getText().toString().trim();
        String newPassword = personal_info_et_newpassword.getText().toString().trim();
        String repeatPassword = personal_info_et_repeat_password.getText().toString().trim();
        if (StringUtils.isBlank(oldPassword)) {
            ToastUtil.show(EditPasswoedActivity.this, "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f99\u0f72\u0f44\u0f0b\u0f54\u0f0b\u0f60\u0f56\u0fb2\u0f72\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d");
            this.personal_info_oldpassword.requestFocus();
            this.personal_info_oldpassword.selectAll();
            return result;
        }

        // After trimming, the new password must be 6 to 15 characters long, so "12345" fails and
        // "123456" passes.
        if(newPassword.length()<6||newPassword.length()>15){
            ToastUtil.show(EditPasswoedActivity.this, "\u0f68\u0f44\u0f0b\u0f40\u0f72\u0f0b\u0f26-\u0f21\u0f25\u0f56\u0f62\u0f0b");
            this.personal_info_et_newpassword.requestFocus();
            this.personal_info_et_newpassword.selectAll();
            return result;
        }

        if (!newPassword.equals(repeatPassword)) {
            ToastUtil.show(EditPasswoedActivity.this, "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f54\u0f0b\u0f62\u0f7a\u0f51\u0f0b\u0f58\u0f72\u0f53\u0f0b\u0f60\u0f51\u0f74\u0f42");
            this.personal_info_et_repeat_password.requestFocus();
            this.personal_info_et_repeat_password.selectAll();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
