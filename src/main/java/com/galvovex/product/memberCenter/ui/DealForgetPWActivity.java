/*
 * Resets a forgotten password in two stages: the user verifies the phone number with an SMS code
 * through SMSSDK, then sets a new password. SDK callbacks are re-posted on EventBus as SmsEvent.
 * Steps that need a toast or a UI change post ResetPwdEvent codes back to this same activity,
 * which acts on them in receivedForgetPwdEvent. The normal order is requestSmsCode, then the SDK
 * send result, then verifyCodeAndReset, then the SDK submit result, then submitReset, then the
 * presenter and onResetResult. A smart-verified send skips the SDK submit step, and the
 * SmsCountDownTimer holds off a new code request for 60 seconds.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.memberCenter.presenter.ForgetPwdPresenter;
import com.galvovex.product.memberCenter.view.ForgetPwdView;
import com.galvovex.product.util.CryptoUtil;
import com.galvovex.product.util.PhoneUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealForgetPWActivity extends BaseActivity implements ForgetPwdView {

    private String logTag = "DealForgetPWActivity";

    @Bind(R.id.tv_home_title)
    TextView title;
    @Bind(R.id.home_mainview_split)
    View split;
    @Bind(R.id.forgetpw_phone)
    TypefaceEditText forgetpw_phone;
    @Bind(R.id.forgetpw_sms_code)
    TypefaceEditText forgetpw_sms_code;
    @Bind(R.id.forgetpw_get_sms)
    TypefaceButton forgetpwGetSms;
    @Bind(R.id.forgetpw_password)
    TypefaceEditText forgetpwPassword;
    @Bind(R.id.forgetpw_two_password)
    TypefaceEditText forgetpwTwoPassword;
    @Bind(R.id.forgetpwBtn)
    TypefaceButton forgetpwBtn;

    /**
     * Codes carried by ResetPwdEvent from this activity to its own receivedForgetPwdEvent, whose
     * switch matches on them, so each value must stay distinct.
     */
    private final int MSG_SERVER_ERROR = 3;
    private final int MSG_NETWORK_ERROR = 4;
    private final int MSG_PASSWORD_EMPTY = 5;
    private final int MSG_PHONE_INVALID = 6;
    private final int MSG_PASSWORD_LENGTH = 7;
    private final int MSG_PASSWORD_MISMATCH = 8;
    private final int MSG_RESET_SUCCESS = 9;
    private final int MSG_RESET_FAILED = 10;
    private final int MSG_SMS_FAILED = 11;

    /**
     * Not an error code: it tells the receiver to start the resend countdown once the SDK reports
     * that a code was sent.
     */
    private final int MSG_START_COUNTDOWN = 12;

    //请先填写手机号码
    private final int MSG_PHONE_EMPTY = 13;
    //请先填写短信验证码
    private final int MSG_CODE_EMPTY = 14;

    //服务器连接失败
    private final String SERVER_ERROR_TEXT = "服务器连接失败";
    //网络连接失败
    private final String NETWORK_ERROR_TEXT = "网络连接失败";
    /**
     * The texts are attached to the posted events, but the receiver matches only on the code and
     * shows its own literal, so editing a text here alone does not change the toast.
     */
    private final String PASSWORD_EMPTY_TEXT = "\u0f41\u0f0b\u0f66\u0f90\u0f7c\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f44\u0f7a\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f46\u0f0b\u0f60\u0f55\u0fb2\u0f72\u0f53\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f54\u0f62\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f46\u0f7c\u0f42";
    private final String PHONE_INVALID_TEXT = "\u0f63\u0f42\u0f0b\u0f50\u0f7c\u0f42\u0f66\u0f0b\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42";
    //密码长度须在6~15位之间
    private final String PASSWORD_LENGTH_TEXT = "密码长度须在6~15位之间";
    private final String PASSWORD_MISMATCH_TEXT = "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f54\u0f0b\u0f62\u0f7a\u0f51\u0f0b\u0f58\u0f72\u0f53\u0f0b\u0f60\u0f51\u0f74\u0f42";
    private final String RESET_SUCCESS_TEXT = "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f56\u0f5f\u0f7c\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f5a\u0f62\u0f0d  \u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d";
    //修改密码失败
    private final String RESET_FAILED_TEXT = "修改密码失败";
    //获取验证码失败
    private final String SMS_FAILED_TEXT = "获取验证码失败";
    //手机号码不能为空
    private final String PHONE_EMPTY_TEXT = "手机号码不能为空";
    //验证码不能为空
    private final String CODE_EMPTY_TEXT = "验证码不能为空";

    /**
     * Starts from the "phone" argument, and requestSmsCode and submitReset each overwrite it with
     * the current field text.
     */
    private String phone;

    @Override
    protected void readArguments(Bundle bundle) {
        phone = bundle.getString("phone");
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean isBackButtonEnabled() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f56\u0f66\u0f90\u0fb1\u0f62\u0f0b\u0f56\u0f5f\u0f7c\u0f0d";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forgetpdactivity;
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private ForgetPwdPresenter presenter;


    @Override
    protected void initPresenter() {
        presenter = new ForgetPwdPresenter(this);
    }

    @Override
    public void showLoading() {
        // Disabling the submit button while a reset is in flight blocks a second tap from sending
        // a duplicate request.
        forgetpwBtn.setEnabled(false);
        forgetpwBtn.setFocusable(false);
    }

    @Override
    public void hideLoading() {
        forgetpwBtn.setEnabled(true);
        forgetpwBtn.setFocusable(true);
    }

    @Override
    public void onPresenterReady() {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Kept so onDestroy can unregister the same handler instance it registered.
     */
    private EventHandler smsEventHandler;

    private SmsCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //初始化认证
        super.onCreate(savedInstanceState);
        // The SDK must be initialised with the app key and secret before the handler is registered
        // or any code is requested.
        SMSSDK.initSDK(this, this.getString(R.string.login_appkey), this.getString(R.string.login_appsecret));
        registerSmsHandler();
        // The countdown lasts 60 seconds and ticks once per second.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    @OnClick({R.id.forgetpw_get_sms, R.id.forgetpwBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpw_get_sms:
                requestSmsCode();
                break;
            case R.id.forgetpwBtn:
                verifyCodeAndReset();
                break;
        }
    }

    private void registerSmsHandler() {
        // SDK callbacks are forwarded as SmsEvent so the MAIN-mode subscriber handles them on the
        // main thread, where the views can be touched.
        smsEventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                EventBus.getDefault().post(
                        new MemberEvent.SmsEvent(event, result, data)
                );
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * The map keeps insertion order. Only the password is encrypted, while the phone and code go
     * as typed, and the zone is fixed to "+86", the same zone used for the SMS calls.
     */
    private LinkedHashMap<String, String> buildResetParams() {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String new_encrypted = CryptoUtil.encrypt(forgetpwPassword.getText().toString());
        params.put("phone", forgetpw_phone.getText().toString());
        params.put("password", new_encrypted);
        params.put("zone", "+86");
        params.put("code", forgetpw_sms_code.getText().toString());

        return params;
    }

    /**
     * Overwritten from the fields on every submitReset call.
     */
    public String password;//新密码
    public String confirmPassword;//密码确认

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedForgetPwdEvent(MemberEvent.ResetPwdEvent evt) {
        // Each code maps to one UI reaction, and unknown codes are ignored.
        switch (evt.code) {
            case MSG_SERVER_ERROR:
                ToastUtil.show(context, "服务器连接失败");
                break;
            case MSG_NETWORK_ERROR:
                ToastUtil.show(context, "网络连接失败");
                break;
            case MSG_PASSWORD_EMPTY:
                ToastUtil.show(context, "\u0f41\u0f0b\u0f66\u0f90\u0f7c\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f44\u0f7a\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f46\u0f0b\u0f60\u0f55\u0fb2\u0f72\u0f53\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f54\u0f62\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f46\u0f7c\u0f42");
                break;
            case MSG_PHONE_INVALID:
                ToastUtil.show(context, "\u0f63\u0f42\u0f0b\u0f50\u0f7c\u0f42\u0f66\u0f0b\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42");
                break;
            case MSG_PASSWORD_LENGTH:
                ToastUtil.show(context, "密码长度须在6~15位之间");
                break;
            case MSG_PASSWORD_MISMATCH:
                ToastUtil.show(context, "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f54\u0f0b\u0f62\u0f7a\u0f51\u0f0b\u0f58\u0f72\u0f53\u0f0b\u0f60\u0f51\u0f74\u0f42");
                break;
            case MSG_RESET_SUCCESS:
                ToastUtil.show(context, "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f56\u0f5f\u0f7c\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f5a\u0f62\u0f0d  \u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d");
                break;
            case MSG_RESET_FAILED:
                ToastUtil.show(context, "修改密码失败");
                break;
            case MSG_SMS_FAILED:
                // Undoes what requestSmsCode did (greyed button, locked phone field) so the user
                // can retry.
                forgetpwGetSms.setTextColor(getResources().getColor(R.color.jhd_theme_blue));
                forgetpw_phone.setEnabled(true);
                showMessage("获取验证码失败");
                break;
            case MSG_START_COUNTDOWN:
                // The timer's ticks make the button unclickable until onFinish restores it.
                countDownTimer.start();
                break;
            case MSG_PHONE_EMPTY:
                ToastUtil.show(context, "手机号码不能为空");
                break;
            case MSG_CODE_EMPTY:
                ToastUtil.show(context, "验证码不能为空");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResetResult(boolean success) {
        // Success posts the success code and then closes the screen, while failure keeps the
        // screen open for another try.
        if (success) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_RESET_SUCCESS, RESET_SUCCESS_TEXT)
            );
            finish();
        } else {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_RESET_FAILED, RESET_FAILED_TEXT)
            );
        }
    }

    /**
     * Both the SDK-verified path and the smart-verified path end here. The checks run in order,
     * and the first failure posts its code and returns. For example, phone "13800000000", code
     * "1234" and password "abc12" pass the first three checks but fail the length check.
     */
    private void submitReset() {
        password = forgetpwPassword.getText().toString();
        confirmPassword = forgetpwTwoPassword.getText().toString();
        phone = forgetpw_phone.getText().toString();
        String code = forgetpw_sms_code.getText().toString();

        if (StringUtils.isBlank(phone)) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_PHONE_EMPTY, PHONE_EMPTY_TEXT)
            );
            return;
        }
        if (StringUtils.isBlank(code)) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_CODE_EMPTY, CODE_EMPTY_TEXT)
            );
            return;
        }


        if (password.equals("")) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_PASSWORD_EMPTY, PASSWORD_EMPTY_TEXT)
            );
            return;
        }

        // The allowed range is 6 to 15 characters inclusive, untrimmed, so 5 and 16 are rejected
        // and spaces count.
        if (password.length() < 6 || password.length() > 15) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_PASSWORD_LENGTH, PASSWORD_LENGTH_TEXT)
            );
            return;
        }

        // The confirmation must match exactly, and case counts.
        if (!password.equals(confirmPassword)) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_PASSWORD_MISMATCH, PASSWORD_MISMATCH_TEXT)
            );
            return;
        }

        // Runs only after every check has passed.
        presenter.resetPassword(buildResetParams(), application.commonParam);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after the screen is
        // gone, and unregistering the handler stops further SDK callbacks from reaching this
        // screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }

    /**
     * Set only from a successful get-code event. When true, verifyCodeAndReset skips the SDK code
     * submission and submits the reset directly.
     */
    private boolean smartVerified;

    //　处理获取验证码状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getForgetPWSMSCodeSucessCallBack(MemberEvent.SmsEvent event) {
        int eventType = event.event;
        int result = event.result;
        Object data = event.data;
        Log.i(logTag, "忘记密码event===" + eventType + ",result===" + result + ",data===" + data);
        // Any result other than RESULT_COMPLETE counts as failure, and in that case data is cast
        // to Throwable.
        if (result != SMSSDK.RESULT_COMPLETE) {
            ((Throwable) data).printStackTrace();
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_SMS_FAILED, SMS_FAILED_TEXT)
            );
            return;
        }

        // On a successful send, data is a boolean that says whether the number passed smart
        // verification without a typed code.
        if (eventType == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            // 验证码已发送
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_START_COUNTDOWN, "")
            );
            smartVerified = (boolean) data;
            Log.i(logTag, "afterEvent: 获取验证码，smart:" + smartVerified);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Smart verification fills the code field and locks it: removing the key
                    // listener stops typing, and clearing focusability keeps the cursor out.
                    if (smartVerified) {
                        forgetpw_sms_code.setText("已通过智能验证");
                        forgetpw_sms_code.setFocusable(false);
                        forgetpw_sms_code.setKeyListener(null);
                    } else {
                        showMessage("\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f56\u0f66\u0f90\u0f74\u0f62\u0f0b\u0f5f\u0f72\u0f53\u0f0d");
                    }
                }
            });

        } else if (eventType == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            // 验证码已校验成功
            Log.i(logTag, "afterEvent: 提交验证码成功");
            // The SDK has accepted the code, and submitReset still runs its own checks before it
            // calls the presenter.
            submitReset();
        }

    }

    private void showMessage(String msg) {
        ToastUtil.show(context, msg);
    }

    /**
     * Checks only that the phone and code are present, then asks the SDK to verify the code; the
     * reset continues from the SDK's submit-success event.
     */
    private void verifyCodeAndReset() {
        if (smartVerified) {
            submitReset();
            return;
        }
        String phoneNumber = forgetpw_phone.getText().toString();
        String code = forgetpw_sms_code.getText().toString();
        if (StringUtils.isBlank(phoneNumber)) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_PHONE_EMPTY, PHONE_EMPTY_TEXT)
            );
            return;
        }
        if (StringUtils.isBlank(code)) {
            EventBus.getDefault().post(
                    new MemberEvent.ResetPwdEvent(MSG_CODE_EMPTY, CODE_EMPTY_TEXT)
            );
            return;
        }
        SMSSDK.submitVerificationCode("+86", phoneNumber, code);
    }

    //    重置密码需要的验证码
    private void requestSmsCode() {
        phone = forgetpw_phone.getText().toString();
        // An invalid number shows a toast and does not call the SDK at all.
        if (PhoneUtil.isValidPhone(phone)) {
            // Locking the number keeps it fixed between requesting and submitting the code. An SMS
            // failure or the end of the countdown unlocks it.
            forgetpw_phone.setEnabled(false);
            SMSSDK.getVerificationCode("+86", phone);
            forgetpwGetSms.setTextColor(getResources().getColor(R.color.text_color_999));
        } else {
            showMessage("\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42");
        }
    }

    //    获取验证码按钮的倒计时
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The countdown has ended, so the button becomes clickable again and gets its theme colour
         * back, and the phone field is unlocked.
         */
        @Override
        public void onFinish() {
            forgetpwGetSms.setText("\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0f53\u0f66\u0f0d");
            forgetpwGetSms.setClickable(true);
            forgetpwGetSms.setTextColor(getResources().getColor(R.color.theme_color));
            forgetpw_phone.setEnabled(true);
        }

        @Override
        public void onTick(long l) {
            forgetpwGetSms.setClickable(false);
            // Integer division drops the remainder, so l = 59800 shows "59s".
            forgetpwGetSms.setText(l / 1000 + "s");
        }
    }
}
