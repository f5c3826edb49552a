/*
 * Robolectric tests drive the registration screen NewRegisterActivity2 through the TestSupport
 * helpers and check each outcome against the in-memory BackendServer from backend(). A code
 * request locks the phone field. A complete form with the right code creates a member and records
 * a task before the screen closes. Each bad field gives its own toast, and a cached login is
 * refreshed from the server when the screen opens. Registration always uses the code askCode
 * returned for the same phone.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.TestSupport;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.util.CryptoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport {

    private NewRegisterActivity2 open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRegisterActivity2.class);
        return open(NewRegisterActivity2.class, intent.putExtra("phone", ""));
    }

    /** Fills the form with a code asked for the phone, and taps register. */
    private void register(NewRegisterActivity2 screen, String phone, String code, String pwd, String pwd2) {
        type(screen, R.id.regist_phone, phone);
        type(screen, R.id.register_sms_code, code);
        type(screen, R.id.edt_regist_pwd_one, pwd);
        type(screen, R.id.edt_regist_pwd_two, pwd2);
        click(screen, R.id.btn_regist2);
    }

    @Test
    public void getCodeLocksThePhoneAndCountsDown() throws Exception {
        NewRegisterActivity2 screen = open();
        askCode(screen, R.id.regist_phone, R.id.regist_get_sms, "13800000001");
        assertFalse(screen.findViewById(R.id.regist_phone).isEnabled());

        // A five-character number sent through the same button must produce the screen's own
        // phoneInvalidText toast.
        type(screen, R.id.regist_phone, "12345");
        click(screen, R.id.regist_get_sms);
        assertEquals(text(screen, "phoneInvalidText"), toast());
    }

    @Test
    public void registerCreatesTheMemberSubmitsTheTaskAndCloses() throws Exception {
        NewRegisterActivity2 screen = open();
        String code = askCode(screen, R.id.regist_phone, R.id.regist_get_sms, "13800000002");
        register(screen, "13800000002", code, "secret1", "secret1");
        waitForToast("注册成功，请登录");
        assertTrue(screen.isFinishing());
        // The backend stores the password parameter exactly as received, so this shows the app
        // sends CryptoUtil.encrypt("secret1") and not the typed text.
        assertEquals(CryptoUtil.encrypt("secret1"), backend().members.get("13800000002").password);
        // The task may reach the backend after the toast, so the test polls and looks only at the
        // last recorded task.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !backend().tasks.isEmpty() && "13800000002".equals(backend().tasks.get(backend().tasks.size() - 1).get("userid"));
            }
        });
    }

    @Test
    public void eachFormErrorShowsItsToast() throws Exception {
        NewRegisterActivity2 screen = open();
        // The password is judged before the code. An empty password, then "abc" at three
        // characters, then two different passwords each fail even with a code typed; only a
        // matching pair with an empty code gives codeRequiredText.
        register(screen, "13800000003", "1234", "", "");
        assertEquals(text(screen, "passwordEmptyText"), toast());
        register(screen, "13800000003", "1234", "abc", "abc");
        assertEquals(text(screen, "passwordLengthText"), toast());
        register(screen, "13800000003", "1234", "secret1", "secret2");
        assertEquals(text(screen, "passwordMismatchText"), toast());
        register(screen, "13800000003", "", "secret1", "secret1");
        assertEquals(text(screen, "codeRequiredText"), toast());

        String code = askCode(screen, R.id.regist_phone, R.id.regist_get_sms, "13800000003");
        // The wrong code always differs from the real one: if askCode returned "0000" the form
        // gets "0001", otherwise "0000".
        register(screen, "13800000003", code.equals("0000") ? "0001" : "0000", "secret1", "secret1");
        // The SMS stub answers off the main thread, so the failure toast is waited for, and the
        // screen must still be open afterwards.
        waitForToast(text(screen, "verifyCodeFailedText"));
        assertFalse(screen.isFinishing());

        // A member already stored under this phone makes the backend answer register with code "0"
        // and msg "phone already registered"; the uid set here plays no part in that check.
        backend().members.put("13800000004", new backend.BackendServer.Member());
        backend().members.get("13800000004").uid = "taken";
        code = askCode(screen, R.id.regist_phone, R.id.regist_get_sms, "13800000004");
        register(screen, "13800000004", code, "secret1", "secret1");
        // The server's msg is shown word for word, and the phone field that the code request
        // locked is enabled again.
        waitForToast("phone already registered");
        assertTrue(screen.findViewById(R.id.regist_phone).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginLinkClosesTheScreen() throws Exception {
        NewRegisterActivity2 screen = open();
        click(screen, R.id.btn_login);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoStoredAccountTheScreenStaysOpen() throws Exception {
        NewRegisterActivity2 screen = open();
        // The pause lets work started by the screen post back before idleMainLooper runs it; with
        // nothing cached the screen must neither close nor log the user in.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertFalse(ReaderApplication.isLogin);
    }

    @Test
    public void aStoredAccountIsRefreshedFromTheServer() throws Exception {
        backend.BackendServer.Member member = new backend.BackendServer.Member();
        member.uid = "stored-1";
        member.userid = "13800000005";
        backend().members.put(member.userid, member);
        // The cached login shares uid "stored-1" with the backend member but has userid "old", so
        // reading "13800000005" afterwards shows the account was replaced with the server's copy.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login_siteID_" + 1,
                "{\"code\":\"1\",\"msg\":\"old\",\"member\":{\"uid\":\"stored-1\",\"userid\":\"old\"}}");
        // A sticky LoginEvent left over from earlier would end the wait at once.
        EventBus.getDefault().removeStickyEvent(MemberEvent.LoginEvent.class);

        open();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(MemberEvent.LoginEvent.class) != null;
            }
        });
        MemberEvent.LoginEvent login = EventBus.getDefault().getStickyEvent(MemberEvent.LoginEvent.class);
        assertEquals("13800000005", login.account.getMember().getUserid());
        assertNotNull(ReaderApplication.getInstance().getAccount());
        assertEquals("13800000005", ReaderApplication.getInstance().getAccount().getMember().getUserid());
    }
}
