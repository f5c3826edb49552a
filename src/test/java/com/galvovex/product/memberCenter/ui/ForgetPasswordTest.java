/*
 * Checks the forgot-password screen: asking for an SMS code, the validation messages, and the
 * reset itself, against the shared BackendServer. Codes come from askCode, which reads what the
 * SMS SDK logged for the phone. Expected messages are read from the screen's private constants
 * with text(), so they aren't copied here. Each test uses its own phone numbers, so entries in the
 * shared members map don't clash.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvovex.product.R;
import com.galvovex.product.TestSupport;
import com.galvovex.product.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends TestSupport {

    private DealForgetPWActivity open() throws Exception {
        return open(DealForgetPWActivity.class, new Intent(RuntimeEnvironment.getApplication(), DealForgetPWActivity.class));
    }

    private void reset(DealForgetPWActivity screen, String code, String pwd, String pwd2) {
        type(screen, R.id.forgetpw_sms_code, code);
        type(screen, R.id.forgetpw_password, pwd);
        type(screen, R.id.forgetpw_two_password, pwd2);
        click(screen, R.id.forgetpwBtn);
    }

    /**
     * The member is stored under the phone as both map key and userid, with oldpass1 as its
     * encrypted password.
     */
    private static void member(String phone) throws Exception {
        BackendServer.Member member = new BackendServer.Member();
        member.uid = "forget-" + phone;
        member.userid = phone;
        member.password = CryptoUtil.encrypt("oldpass1");
        backend().members.put(phone, member);
    }

    @Test
    public void getCodeLocksThePhoneAndCountsDown() throws Exception {
        DealForgetPWActivity screen = open();
        // askCode returns only once the button counts down. By then the phone field is disabled,
        // so the number can't be edited after a code is sent.
        askCode(screen, R.id.forgetpw_phone, R.id.forgetpw_get_sms, "13700000001");
        assertFalse(screen.findViewById(R.id.forgetpw_phone).isEnabled());

        DealForgetPWActivity other = open();
        // A seven-digit number is rejected before any request. The toast is read straight away,
        // and the field stays enabled.
        type(other, R.id.forgetpw_phone, "1380000");
        click(other, R.id.forgetpw_get_sms);
        assertEquals("\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f53\u0f7c\u0f62\u0f0b\u0f60\u0f51\u0f74\u0f42", toast());
        assertTrue(other.findViewById(R.id.forgetpw_phone).isEnabled());
    }

    @Test
    public void resetSetsTheNewPasswordAndCloses() throws Exception {
        member("13700000002");
        DealForgetPWActivity screen = open();
        String code = askCode(screen, R.id.forgetpw_phone, R.id.forgetpw_get_sms, "13700000002");
        reset(screen, code, "newpass1", "newpass1");
        waitForToast(text(screen, "RESET_SUCCESS_TEXT"));
        assertTrue(screen.isFinishing());
        assertEquals(CryptoUtil.encrypt("newpass1"), backend().members.get("13700000002").password);
    }

    @Test
    public void eachErrorShowsItsMessage() throws Exception {
        DealForgetPWActivity screen = open();
        // No phone has been typed yet, so the empty-phone check fires first even though a code is
        // given.
        reset(screen, "1234", "newpass1", "newpass1");
        assertEquals(text(screen, "PHONE_EMPTY_TEXT"), toast());

        member("13700000003");
        String code = askCode(screen, R.id.forgetpw_phone, R.id.forgetpw_get_sms, "13700000003");
        // The phone is now locked to 13700000003 by askCode, so each following reset is checked
        // against that number.
        reset(screen, "", "newpass1", "newpass1");
        assertEquals(text(screen, "CODE_EMPTY_TEXT"), toast());
        reset(screen, code, "", "");
        // The password errors use waitForToast, so the test accepts them showing after further
        // main-looper work rather than straight after the click.
        waitForToast(text(screen, "PASSWORD_EMPTY_TEXT"));
        reset(screen, code, "abc", "abc");
        waitForToast(text(screen, "PASSWORD_LENGTH_TEXT"));
        reset(screen, code, "newpass1", "newpass2");
        waitForToast(text(screen, "PASSWORD_MISMATCH_TEXT"));
        // Picks a code sure to differ from the real one: "0001" if the real code is "0000",
        // otherwise "0000".
        reset(screen, code.equals("0000") ? "0001" : "0000", "newpass1", "newpass1");
        waitForToast(text(screen, "SMS_FAILED_TEXT"));
        // After all the failures, the member still holds the encryption of oldpass1.
        assertEquals(CryptoUtil.encrypt("oldpass1"), backend().members.get("13700000003").password);

        // A new screen is needed because the first one's phone field is locked to another number.
        DealForgetPWActivity unknown = open();
        // 13700000099 has no member, yet a code is still sent and logged. The reset then fails,
        // and no member is created for it.
        code = askCode(unknown, R.id.forgetpw_phone, R.id.forgetpw_get_sms, "13700000099");
        reset(unknown, code, "newpass1", "newpass1");
        waitForToast(text(unknown, "RESET_FAILED_TEXT"));
        assertFalse(backend().members.containsKey("13700000099"));
    }
}
