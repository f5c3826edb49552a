/*
 * Drives phone-based account registration through a fixed sequence. The user requests an SMS code
 * through SMSSDK, enters two matching passwords and the code, and the form goes to RegistPresenter
 * once the code is accepted. SMSSDK callbacks are re-posted onto EventBus as SmsCallbackEvent and
 * handled on the main thread. Validation errors and status changes travel as ToastEvent codes,
 * which receivedRegistEvent maps back to fixed text. smartVerified is set when the get-code
 * callback reports it, and it lets the register button skip the code submission. Registration with
 * EventBus happens in initViews and with SMSSDK in onCreate, and both are undone in onDestroy.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.memberCenter.presenter.AccountLoader;
import com.galvovex.product.memberCenter.presenter.RegistPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginCallback;
import com.galvovex.product.memberCenter.view.RegisterView;
import com.galvovex.product.util.CryptoUtil;
import com.galvovex.product.util.PhoneUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRegisterActivity2 extends BaseActivity implements RegisterView, LoginCallback {

    private final String TAG = "NewRegisterActivity2";
    private RegistPresenter registerPresenter;
    private AccountLoader accountPresenter;
    private EventHandler smsEventHandler;
    /**
     * Created in onCreate with a 60-second span and 1-second ticks. It is started only when a
     * ToastEvent carrying codeVerifyPassed arrives.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Set from the get-code callback's data. When true, btn_regist2 registers directly instead of
     * submitting the code to SMSSDK.
     */
    private boolean smartVerified;
    /**
     * Overwritten by buildRegisterParams on every build.
     */
    private String encryptedPassword;
    /**
     * Set by showProgressDialog and reset to null when dismissProgressDialog closes a showing
     * dialog.
     */
    private MaterialDialog progressDialog;

    /**
     * The generated ViewBinder fills these fields through package access, so they must not be
     * private.
     */
    @Bind(R.id.edt_regist_pwd_one)
    EditText edtRegistPwdOne;
    @Bind(R.id.edt_regist_pwd_two)
    EditText edtRegistPwdTwo;
    @Bind(R.id.btn_regist2)
    Button btnRegist2;
    @Bind(R.id.regist_phone)
    EditText registPhone;
    @Bind(R.id.register_sms_code)
    EditText registerSmsCode;
    @Bind(R.id.register_username)
    EditText registerUsername;
    @Bind(R.id.register_nickname)
    EditText registerNickname;
    @Bind(R.id.register_region)
    EditText registerRegion;
    @Bind(R.id.register_org)
    EditText registerOrg;
    @Bind(R.id.register_position)
    EditText registerPosition;
    @Bind(R.id.regist_get_sms)
    Button registGetSms;
    @Bind(R.id.home_mainview_split)
    View split;
    @Bind(R.id.tv_home_title)
    TextView title;
    @Bind(R.id.btn_login)
    TextView btn_login;

    /**
     * These codes travel in ToastEvent and are switched on in receivedRegistEvent. They are
     * constant variables, which lets them serve as case labels, and they must stay distinct.
     * codeSendCodeFailed breaks the numeric sequence, but only distinctness matters.
     */
    private final int codeServerError = 3;// 服务器连接失败
    private final int codeNetworkError = 4;// 网络连接失败
    private final int codePasswordEmpty = 5;
    private final int codePhoneInvalid = 6;
    private final int codePasswordLength = 7;// 密码长度须在6~15位之间

    private final int codePasswordMismatch = 8;
    private final int codeRegisterSuccess = 9;// 注册成功
    private final int codeSmsSent = 10;
    private final int codeLoginSuccess = 11;
    private final int codeLoginFailed = 12;
    private final int codeVerifyPassed = 13;
    private final int codeVerifyFailed = 14;// 验证失败
    private final int codeSendCodeFailed = 44;// 获取验证码失败
    private final int codeSmsCodeNeeded = 15;
    private final int codeSubmitCodeRequired = 16;


    /**
     * These are the texts shown per code. receivedRegistEvent ignores the message carried in the
     * event and looks the text up by code. For codeLoginSuccess, for example, account.getMsg() is
     * posted but loginSuccessText is shown.
     */
    private final String serverErrorText = "服务器连接失败";
    private final String networkErrorText = "网络连接失败";
    private final String passwordEmptyText = "\u0f41\u0f0b\u0f66\u0f90\u0f7c\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f44\u0f7a\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f46\u0f0b\u0f60\u0f55\u0fb2\u0f72\u0f53\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f54\u0f62\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f46\u0f7c\u0f42";
    private final String phoneInvalidText = "\u0f63\u0f42\u0f0b\u0f50\u0f7c\u0f42\u0f66\u0f0b\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42";
    private final String passwordLengthText = "密码长度须在6~15位之间";

    private final String passwordMismatchText = "\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f54\u0f0b\u0f62\u0f7a\u0f51\u0f0b\u0f58\u0f72\u0f53\u0f0b\u0f60\u0f51\u0f74\u0f42";
    private final String registerSuccessText = "注册成功";
    private final String registerFailedText = "注册失败";
    private final String loginSuccessText = "\u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f63\u0f7a\u0f42\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f74\u0f56\u0f0b\u0f5f\u0f72\u0f53\u0f0d";
    private final String loginFailedText = "登录失败，请重新登录";
    private final String sendCodeFailedText = "获取验证码失败";
    private final String verifyCodeFailedText = "验证码校验失败，请重新获取";
    private final String verifyPendingText = "\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f56\u0f66\u0f90\u0f74\u0f62\u0f0b\u0f5f\u0f72\u0f53\u0f0d";
    private final String codeRequiredText = "\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f60\u0f56\u0fb2\u0f72\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d";



    public String password;
    public String passwordConfirm;
    private Bundle arguments;
    /**
     * Seeded from the launch arguments in initData. Both the get-code and register clicks replace
     * it with the phone box's current text.
     */
    private String phone;

    private SharedPreferences userInfoPrefs = null;

    /**
     * Handles the three targets bound in the ViewBinder. The register path validates first, then
     * either registers at once or submits the code, and the SMSSDK callback continues the
     * registration. The get-code path checks the number and asks SMSSDK to send a code for +86.
     * The login link just closes the screen.
     */
    @OnClick({R.id.btn_login, R.id.btn_regist2, R.id.regist_get_sms})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist2:
                phone = registPhone.getText().toString();
                String smsCode = registerSmsCode.getText().toString();
                // Passwords are checked before the code, so a password error is reported even when
                // the code box is empty.
                if(!validateForm())
                    break;
                if(StringUtils.isBlank(smsCode)) {
                    EventBus.getDefault().post(new MemberEvent.ToastEvent(codeSubmitCodeRequired, codeRequiredText));
                    break;
                }
                // With smart verification, the code box holds the placeholder text written by
                // registSucessCallBack. That text passes the blank check above, and no SMSSDK
                // submit is made.
                if (smartVerified) {
                    LinkedHashMap<String, String> params = buildRegisterParams();
                    registerPresenter.register(params, ReaderApplication.serverUrl);
                    break;
                }
                // The dialog cannot be cancelled by the user. In this class it is closed by
                // showToast or by the failed-submit branch of registSucessCallBack.
                showLoading();
                SMSSDK.submitVerificationCode("+86", phone, smsCode);
                break;
            case R.id.regist_get_sms:
                phone = registPhone.getText().toString();
                if (!PhoneUtil.isValidPhone(phone)) {
                    EventBus.getDefault().post(new MemberEvent.ToastEvent(codePhoneInvalid, phoneInvalidText));
                    break;
                }
                // The phone box is locked so the number the code goes to cannot change before
                // submit. SmsCountDownTimer.onFinish, resetVerifyButton and the codeSendCodeFailed
                // handler unlock it again.
                registPhone.setEnabled(false);
                SMSSDK.getVerificationCode("+86", phone);
                registGetSms.setTextColor(getResources().getColor(R.color.text_color_999));
                break;
            case R.id.btn_login:
                finish();
                break;
        }
    }


    /**
     * Reads both boxes into the public fields and reports only the first failing rule as a
     * ToastEvent. The rules are checked in order: empty, then length, then mismatch. Every failure
     * re-enables btnRegist2's clickability and focus.
     */
    private boolean checkPasswords() {
        boolean valid = true;
        password = edtRegistPwdOne.getText().toString();
        passwordConfirm = edtRegistPwdTwo.getText().toString();

        if (password.equals("")) {
            EventBus.getDefault().post(new MemberEvent.ToastEvent(codePasswordEmpty, passwordEmptyText));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            valid = false;
        }else if(password.length()<6||password.length()>15) {
            EventBus.getDefault().post(new MemberEvent.ToastEvent(codePasswordLength, passwordLengthText));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            valid = false;
        }else if (!password.equals(passwordConfirm)) {
            EventBus.getDefault().post(new MemberEvent.ToastEvent(codePasswordMismatch, passwordMismatchText));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            valid = false;
        }



        return valid;
    }

    /**
     * Only the password rules apply here. The phone format is checked when the code is requested.
     */
    private boolean validateForm() {
        return checkPasswords();
    }

    @Override
    protected void readArguments(Bundle arg) {
        this.arguments = arg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newregister2;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "\u0f63\u0f58\u0f0b\u0f42\u0f66\u0f7a\u0f44\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0d";
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void showLoading() {
        showProgressDialog("提交中...");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onResetComplete() {

    }

    /**
     * Closes any loading dialog first so the message is not shown behind it. A blank message
     * closes the dialog without a toast.
     */
    @Override
    public void showToast(String msg) {
        dismissProgressDialog();
        if (!StringUtils.isBlank(msg)) {
            ToastUtil.show(context, msg);
        }
    }

    @Override
    public void onSmsSent(String phone) {

    }





    @Override
    protected void initViews() {
        // Registered here so the ToastEvent and SmsCallbackEvent subscribers are live before any
        // click. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Wrapping the text in an HTML u tag underlines the link.
        btn_login.setText(Html.fromHtml("<u>"+"\u0f58\u0f41\u0f60\u0f0b\u0f51\u0f56\u0fb1\u0f72\u0f44\u0f66\u0f0b\u0f58\u0f44\u0f60\u0f0b\u0f62\u0f72\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f50\u0f7c\u0f60\u0f72\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f61\u0f7c\u0f51\u0f0b\u0f53\u0f0b\u0f53\u0f44\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f50\u0f74\u0f56\u0f0d"+"</u>"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SMSSDK is initialised with the key and secret from string resources before the event
        // handler is registered.
        SMSSDK.initSDK(this, getString(R.string.login_appkey), getString(R.string.login_appsecret));
        registerSmsHandler();
        // 60 000 ms with 1 000 ms steps, so the button label counts down in whole seconds from
        // about 60.
        countDownTimer = new SmsCountDownTimer(1000 * 60, 1000);
    }

    private void registerSmsHandler() {
        // afterEvent may run on any thread. Re-posting through EventBus hands the result to
        // registSucessCallBack, which is delivered on the main thread.
        smsEventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                EventBus.getDefault().post(new MemberEvent.SmsCallbackEvent(event, result, data));
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registSucessCallBack(MemberEvent.SmsCallbackEvent event) {

        int eventType = event.eventType;
        int result = event.result;
        Object data = event.data;
        Log.e(TAG, "~~~" + eventType + "~~~" + result);

        if (result == SMSSDK.RESULT_COMPLETE) {
            if (eventType == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                EventBus.getDefault().post(new MemberEvent.ToastEvent(codeVerifyPassed, ""));
                smartVerified = (boolean) data;
                // Delivery is already on the main thread through ThreadMode.MAIN, so runOnUiThread
                // runs the block immediately.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (smartVerified) {
                            registerSmsCode.setText("已通过智能验证");
                            registerSmsCode.setFocusable(false);
                            // Removing focus and the key listener makes the box read-only. It
                            // keeps the placeholder text, which satisfies the non-blank check in
                            // onClick.
                            registerSmsCode.setKeyListener(null);
                        } else {
                            EventBus.getDefault().post(new MemberEvent.ToastEvent(codeSmsCodeNeeded, verifyPendingText));
                        }
                    }
                });
            } else if (eventType == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // Reached after SMSSDK accepts the submitted code, while the loading dialog from
                // onClick is still showing.
                LinkedHashMap<String, String> params = buildRegisterParams();
                registerPresenter.register(params, ReaderApplication.serverUrl);
            }
        } else {
            // Submit failures also close the loading dialog. Send failures leave that to the
            // codeSendCodeFailed handler, which also unlocks the phone box.
            if (eventType == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                ((Throwable) data).printStackTrace();
                EventBus.getDefault().post(new MemberEvent.ToastEvent(codeVerifyFailed, verifyCodeFailedText));
                hideLoading();
            } else {
                ((Throwable) data).printStackTrace();
                EventBus.getDefault().post(new MemberEvent.ToastEvent(codeSendCodeFailed, sendCodeFailedText));
            }
        }
    }

    @Override
    protected void initData() {
        phone = arguments.getString("phone");
        userInfoPrefs = getSharedPreferences("user_info", MODE_PRIVATE);

        registerPresenter = new RegistPresenter(this);
        accountPresenter = new AccountLoader(this);
        accountPresenter.loadAccount();
    }

    @Override
    public void onRegisterSuccess(Account account) {
        if (account != null && account.getMember() != null) {
            application.taskSubmitUtil.submitTask(context, TaskSubmitUtil.TaskType.REGIST, account.getMember().getUserid());
            ToastUtil.show(context, registerSuccessText+"，请登录");
        } else {
            ToastUtil.show(context, registerSuccessText+"，请登录");
        }
        finish();
    }

    @Override
    public void resetVerifyButton() {
        registerSmsCode.setText("");
        registPhone.setEnabled(true);
        registGetSms.setText("\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0f53\u0f66\u0f0d");
        registGetSms.setClickable(true);
        registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onLoginResult(Account account ,boolean updateLocalInfoSuccess) {
        this.account = account;
        application.localInfoUpdated = updateLocalInfoSuccess;
        if (!updateLocalInfoSuccess) {
            if (account != null && account.getCode().equals("1")) {
                // The cache key includes siteId, so each site keeps its own entry; siteId 3, for
                // example, gives "login_siteID_3". postSticky below keeps the LoginEvent for
                // subscribers that register later.
                cache.put("login_siteID_" + ReaderApplication.siteId, new com.google.gson.Gson().toJson(account));
                EventBus.getDefault().post(new MemberEvent.ToastEvent(codeLoginSuccess, account.getMsg()));
                EventBus.getDefault().postSticky(new MemberEvent.LoginEvent(account));
                setResult(100);
                finish();
            } else {
                EventBus.getDefault().post(new MemberEvent.ToastEvent(codeLoginFailed, account != null ? account.getMsg() : loginFailedText));
                finish();
            }
        } else {
            if (account != null && "".equals(account.getMsg())) {
                cache.put("login_siteID_" + ReaderApplication.siteId, new com.google.gson.Gson().toJson(account));
                EventBus.getDefault().postSticky(new MemberEvent.LoginEvent(account));
                ToastUtil.show(context, loginSuccessText);
            }
        }
    }



    /**
     * Builds the request in insertion order: phone, encrypted password, site id. The password is
     * re-read from the first box rather than taken from the password field. phone is the value
     * stored by the last click.
     */
    private LinkedHashMap<String, String> buildRegisterParams() {
        encryptedPassword = CryptoUtil.encrypt(edtRegistPwdOne.getText().toString());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", StringUtils.StringToString(phone));
        params.put("password", encryptedPassword);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));

        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedRegistEvent(MemberEvent.ToastEvent event) {
        switch (event.code) {
            case codePhoneInvalid:
                ToastUtil.show(context, phoneInvalidText);
                break;
            case codeSmsCodeNeeded:
                ToastUtil.show(context, verifyPendingText);
                break;
            case codeVerifyPassed:
                // The countdown begins only after SMSSDK confirms the send, not when the button is
                // clicked.
                countDownTimer.start();
                break;
            case codeRegisterSuccess:
                ToastUtil.show(context, registerSuccessText);
                break;
            case codeLoginSuccess:
                ToastUtil.show(context, loginSuccessText);
                break;
            case codeVerifyFailed:
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                ToastUtil.show(context, verifyCodeFailedText);
                break;
            case codeServerError:
                ToastUtil.show(context, serverErrorText);
                break;
            case codeNetworkError:
                ToastUtil.show(context, networkErrorText);
                break;
            case codeLoginFailed:
                ToastUtil.show(context, loginFailedText);
                break;
            case codePasswordEmpty:
                ToastUtil.show(context, passwordEmptyText);
                break;
            case codePasswordLength:
                ToastUtil.show(context, passwordLengthText);
                break;
            case codePasswordMismatch:
                ToastUtil.show(context, passwordMismatchText);
                break;
            case codeSubmitCodeRequired:
                ToastUtil.show(context, codeRequiredText);
                break;
            case codeSendCodeFailed:
                // Sending failed, so the phone box is unlocked to let the user correct the number.
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                registPhone.setEnabled(true);
                ToastUtil.show(context, sendCodeFailedText);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Unregistering from EventBus and SMSSDK stops callbacks from reaching the destroyed
        // activity. Cancelling the timer stops onTick from updating the button afterwards.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }


    // show progress
    private void showProgressDialog(String message) {
        // An existing dialog is reused as-is, and its message is not replaced.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
        }
    }

    // dismiss progress
    private void dismissProgressDialog() {
        // The reference is cleared only when the dialog was actually showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Drives the get-code button's label during the resend wait. onFinish restores the button and
     * unlocks the phone box.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            registGetSms.setText("\u0f62\u0f0b\u0f66\u0fa4\u0fb2\u0f7c\u0f51\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f9f\u0f42\u0f66\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0f53\u0f66\u0f0d");
            registGetSms.setClickable(true);
            registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
            registPhone.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick, so the button stays blocked for the whole
            // wait.
            registGetSms.setClickable(false);
            // Integer division drops the remainder, so 59 400 ms remaining shows "59s".
            registGetSms.setText(millisUntilFinished / 1000 + "s");
        }
    }



}
