/*
 * Checks the change-password screen against the shared BackendServer. Before each test, a member
 * whose stored password is the encryption of oldpass1 is registered. A login record is also
 * written into CacheManager under login_siteID_1, so the screen finds a logged-in user whose uid
 * and userid match the server entry. change() types the three fields and taps confirm. The success
 * test waits for the reply's toast and reads the member object to see the new encrypted password.
 * The error test checks that every failure leaves the old one.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvovex.product.R;
import com.galvovex.product.TestSupport;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.util.CryptoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest extends TestSupport {

    private BackendServer.Member member;

    /** A member logged in, stored as the register screen's onLoginResult stores it. */
    @Before
    public void logIn() throws Exception {
        member = new BackendServer.Member();
        // nanoTime makes the uid unique, so members from other tests sharing the static server
        // don't collide.
        member.uid = "edit-" + System.nanoTime();
        member.userid = member.uid;
        member.password = CryptoUtil.encrypt("oldpass1");
        backend().members.put(member.userid, member);
        // The JSON carries only code, msg and the member's uid and userid. That is the record
        // shape the screen reads to know who is logged in.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login_siteID_1",
                "{\"code\":\"1\",\"msg\":\"\",\"member\":{\"uid\":\"" + member.uid + "\",\"userid\":\"" + member.userid + "\"}}");
    }

    private EditPasswoedActivity open() throws Exception {
        return open(EditPasswoedActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditPasswoedActivity.class));
    }

    private void change(EditPasswoedActivity screen, String old, String pwd, String repeat) {
        type(screen, R.id.personal_info_oldpassword, old);
        type(screen, R.id.personal_info_et_newpassword, pwd);
        type(screen, R.id.personal_info_et_repeat_password, repeat);
        click(screen, R.id.editpassword_confirm);
    }

    @Test
    public void changeSetsTheNewPasswordAndCloses() throws Exception {
        EditPasswoedActivity screen = open();
        change(screen, "oldpass1", "newpass1", "newpass1");
        // The reply arrives on a background thread, so the test waits for its toast rather than
        // reading toast() at once.
        waitForToast("password changed");
        assertTrue(screen.isFinishing());
        // the loading dialog was shown, and is dismissed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // member is the object put into backend().members, so this reads the server's stored value
        // after the change.
        assertEquals(CryptoUtil.encrypt("newpass1"), member.password);
    }

    @Test
    public void eachErrorShowsItsToastAndTheScreenStays() throws Exception {
        EditPasswoedActivity screen = open();
        change(screen, "", "newpass1", "newpass1");
        // The first three errors are read with toast() right after the click, with no wait, so the
        // screen raises them before any request. Each is compared as the exact escaped string.
        assertEquals("\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f62\u0f99\u0f72\u0f44\u0f0b\u0f54\u0f0b\u0f60\u0f56\u0fb2\u0f72\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d", toast());
        change(screen, "oldpass1", "", "");
        assertEquals("\u0f68\u0f44\u0f0b\u0f40\u0f72\u0f0b\u0f26-\u0f21\u0f25\u0f56\u0f62\u0f0b", toast());
        change(screen, "oldpass1", "newpass1", "newpass2");
        assertEquals("\u0f42\u0f66\u0f44\u0f0b\u0f68\u0f44\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f54\u0f0b\u0f62\u0f7a\u0f51\u0f0b\u0f58\u0f72\u0f53\u0f0b\u0f60\u0f51\u0f74\u0f42", toast());
        // A wrong old password gets past the local checks and is rejected by the server, so this
        // error needs waitForToast.
        change(screen, "wrongpass", "newpass1", "newpass1");
        waitForToast("old password is wrong");
        assertFalse(screen.isFinishing());
        // The server's entry still holds the encryption of oldpass1, so none of the failed
        // attempts changed it.
        assertEquals(CryptoUtil.encrypt("oldpass1"), member.password);
    }
}
