/*
 * Robolectric tests click each row and switch of SettingActivity and check where the result lands.
 * That can be a CacheManager entry, a named SharedPreferences file, a field of ReaderApplication
 * or its appConfig, or a service or activity recorded as started or stopped. Most tests then open
 * a second screen to show that the value is read back when a screen starts, not only held by the
 * first one.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.TestSupport;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeServiceWebViewActivity;
import com.galvovex.product.memberCenter.event.FontChangeEvent;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.zxing.MipcaActivityCapture;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    /**
     * Held as ReaderApplication because the tests read isNightMode, appConfig and getTypeface on
     * it directly.
     */
    private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();

    private SettingActivity open() throws Exception {
        return open(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    @Test
    public void fontSizeChoiceIsSavedAndReadBackForEachSize() throws Exception {
        String[] sizes = app.getResources().getStringArray(R.array.preference_values);
        // Each pass opens a fresh screen, picks row i of the font-size dialog and confirms it.
        for (int i = 0; i < sizes.length; i++) {
            SettingActivity screen = open();
            click(screen, R.id.btn_setting_fontsize);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
            // depends on every size fitting in the dialog's list.
            dialog.getRecyclerView().findViewHolderForAdapterPosition(i).itemView.performClick();
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(sizes[i], textOf(screen, R.id.fonstsize));
            assertEquals(sizes[i], textOf(open(), R.id.fonstsize));
        }
        // Only the last choice remains after the loop, stored under detailFontSize_siteID_1 as the
        // string "8".
        assertEquals("8", CacheManager.getInstance(app).getAsString("detailFontSize_siteID_1"));
    }

    @Test
    public void nightModeIsSavedAndApplied() throws Exception {
        SettingActivity screen = open();
        screen.findViewById(R.id.night_wiperswitch).performClick();
        // One click sets night mode in three places: the app flag, nightState in NightModeMsg, and
        // the card background colour in appConfig. A reopened screen then uses the night theme
        // with its switch checked.
        assertTrue(app.isNightMode);
        assertTrue(app.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE).getBoolean("nightState", false));
        assertEquals(app.getResources().getColor(R.color.card_bg_night), app.appConfig.cardBackgroundColor);
        SettingActivity reopened = open();
        assertEquals(R.style.AppTheme_Night, reopened.getThemeResId());
        assertTrue(((Switch) reopened.findViewById(R.id.night_wiperswitch)).isChecked());
    }

    @Test
    public void pushSwitchStartsAndStopsThePushService() throws Exception {
        SettingActivity screen = open();
        Switch push = (Switch) screen.findViewById(R.id.push_wiperswitch);
        // Push starts on, and the clicks turn it off, on, then off. getNextStartedService and
        // getNextStoppedService each return the earliest record not yet read, so the start and the
        // stop are checked right after their clicks.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(app.getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE).getBoolean("pushState", true));
        push.performClick();
        assertEquals(MyGetuiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        push.performClick();
        assertEquals(MyGetuiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void connectionSwitchIsMirroredIntoAppConfig() throws Exception {
        SettingActivity screen = open();
        screen.findViewById(R.id.conn_wiperswitch).performClick();
        assertTrue(app.appConfig.connEnabled);
        // The flag is cleared by hand and reopening sets it again, so the screen copies the saved
        // switch state into appConfig each time it opens.
        app.appConfig.connEnabled = false;
        open();
        assertTrue(app.appConfig.connEnabled);
    }

    @Test
    public void clearCacheDeletesImagesAndOfflineDownloads() throws Exception {
        File cacheDir = Glide.getPhotoCacheDir(app);
        // The 2048 zero bytes in Glide's photo cache show as "2.00KB", which holds only if that
        // folder has nothing else in it. The offline list names "download-1", which clearing must
        // remove too.
        FileOutputStream out = new FileOutputStream(new File(cacheDir, "image"));
        out.write(new byte[2048]);
        out.close();
        CacheManager cache = CacheManager.getInstance(app);
        cache.put("offlineDownloadKey1", "[\"download-1\"]");
        cache.put("download-1", "news");

        final SettingActivity screen = open();
        assertEquals("2.00KB", textOf(screen, R.id.mysetting_clear_tv));
        click(screen, R.id.btn_setting_clean);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Clearing finishes later than the click, so the test waits for the label to read "0B"
        // before checking the cache entry and the toast.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0B".equals(textOf(screen, R.id.mysetting_clear_tv));
            }
        });
        assertNull(cache.getAsString("download-1"));
        assertTrue(toast().length() > 0);
    }

    @Test
    public void fontTypeShowsTheStoredNameAndAppliesAChange() throws Exception {
        app.getSharedPreferences("changeFontMsg", Context.MODE_PRIVATE).edit().putString("fontName", "Font A").apply();
        SettingActivity screen = open();
        assertEquals("Font A", textOf(screen, R.id.font_type));
        click(screen, R.id.btn_setting_font_type);
        assertEquals(FontTypeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TextView version = (TextView) screen.findViewById(R.id.setting_version);
        // The typeface is set to MONOSPACE first, so the final check passes only if the
        // FontChangeEvent handler applied the app's typeface again.
        version.setTypeface(Typeface.MONOSPACE);
        EventBus.getDefault().post(new FontChangeEvent(2, "Font B"));
        assertEquals("Font B", textOf(screen, R.id.font_type));
        assertEquals(app.getTypeface(), version.getTypeface());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SettingActivity screen = open();
        // rows and screens are paired by index, so btn_setting_zxing opens MipcaActivityCapture;
        // with no login cached, the user-info row opens NewLoginActivity.
        int[] rows = {R.id.btn_setting_userinfo, R.id.btn_setting_feedback, R.id.btn_setting_splash,
                R.id.btn_setting_zxing, R.id.btn_setting_mine};
        Class<?>[] screens = {NewLoginActivity.class, FeedBackActivity.class, CoverNewsActivity.class,
                MipcaActivityCapture.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(screen, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // A cached login with code "1" and a member uid is enough for a newly opened screen to
        // send the user-info row to PersonalInfoActivity instead.
        CacheManager.getInstance(app).put("login_siteID_1", "{\"code\":\"1\",\"member\":{\"uid\":\"1\"}}");
        SettingActivity loggedIn = open();
        click(loggedIn, R.id.btn_setting_userinfo);
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());

        // The first screen is used again here. The offline row's intent carries columnStyle 308,
        // and opening ColumnFragmentActivity with that intent titles the page "离线下载".
        click(screen, R.id.btn_setting_offline);
        Intent offline = shadowOf(screen).getNextStartedActivity();
        assertEquals(308, offline.getIntExtra("columnStyle", 0));
        assertEquals("离线下载", textOf(open(ColumnFragmentActivity.class, offline), R.id.tv_home_title));

        click(screen, R.id.btn_setting_invitation);
        // The intent started by the invitation row is opened for real, and the check reads the URL
        // last loaded into its WebView.
        HomeServiceWebViewActivity web = open(HomeServiceWebViewActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("输入邀请码", textOf(web, R.id.tv_home_title));
        assertEquals("http://localhost:18089/amucsite/invite/invite.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
