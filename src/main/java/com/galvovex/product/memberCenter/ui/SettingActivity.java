/*
 * Settings screen that loads, shows and saves reader preferences: night mode, push, a connection
 * flag, article font size and font type, plus image and offline cache clearing and links to other
 * screens. initData reads SharedPreferences and the CacheManager, fills the bound views, and only
 * then attaches switch listeners that write each change back to preferences and the application
 * object. The font size dialog turns a list position into a label and then into an offset, which
 * is saved under a per-site cache key. Cache clearing goes over EventBus: the dialog posts a
 * CacheClearEvent, a background subscriber deletes the files, and the UI thread then shows the new
 * size.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.storage.FileSizeFormatter;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeServiceWebViewActivity;
import com.galvovex.product.memberCenter.event.CacheClearEvent;
import com.galvovex.product.memberCenter.event.FontChangeEvent;
import com.galvovex.product.nightmode.manager.NightModeManager;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.util.ThemeUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ShSwitchView;
import com.galvovex.product.zxing.MipcaActivityCapture;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.night_wiperswitch)
    ShSwitchView nightMode;
    @Bind(R.id.mysetting_clear_tv)
    TextView mysettingClearTv;
    @Bind(R.id.push_wiperswitch)
    ShSwitchView pushWiperswitch;
    @Bind(R.id.conn_wiperswitch)
    ShSwitchView connWiperSwitch;
    @Bind(R.id.font_type)
    TextView fontType;
    @Bind(R.id.setting_layout)
    LinearLayout rootView;
    @Bind(R.id.setting_version)
    TextView settingVersion;
    @Bind(R.id.fonstsize)
    TextView fonstsize;
    @Bind(R.id.btn_night_mode)
    RelativeLayout btnNightMode;
    @Bind(R.id.btn_setting_fontsize)
    RelativeLayout btnSettingFontsize;
    @Bind(R.id.btn_setting_font_type)
    RelativeLayout btnFontType;
    @Bind(R.id.btn_setting_push)
    RelativeLayout btnSettingPush;
    @Bind(R.id.btn_setting_conn)
    RelativeLayout btnSettingConn;
    @Bind(R.id.btn_setting_clean)
    RelativeLayout btnSettingClean;
    @Bind(R.id.btn_setting_invitation)
    RelativeLayout btnSettingInvitation;
    @Bind(R.id.btn_setting_feedback)
    RelativeLayout btnSettingFeedback;
    @Bind(R.id.btn_setting_zxing)
    RelativeLayout btnSettingZxing;
    @Bind(R.id.btn_setting_mine)
    RelativeLayout btnSettingMine;

    /**
     * Used by applyFontSelection; the dialog code logs under TAG instead.
     */
    private String logTag = "SettingActivity";

    /**
     * Filled in initData in the same order as the indices 0 to 3 used for selectedFontIndex;
     * onSelection looks up this list by the dialog position, so the order must match
     * R.array.preference_values.
     */
    private ArrayList<String> fontSizeOptions = new ArrayList<String>();

    /**
     * The "readerMsg" file; besides being read by loadSettings, it receives the isClearCache flag
     * after a cache clear.
     */
    protected SharedPreferences readerMsgPrefs;
    private SharedPreferences checkStatePrefs;//推送与连接开关的状态
    private SharedPreferences fontPrefs;

    /**
     * These four flags hold the stored state read by loadSettings and are used to set the initial
     * switch positions in initData.
     */
    private boolean pushEnabled;
    private boolean connEnabled;
    private String versionName = "";
    private boolean nightModeEnabled;
    /**
     * Offset from the default article text size: 0 is the default, negative is smaller, positive
     * is larger.
     */
    private int fontSize = 0;
    /**
     * Starts as the label for offset 0 and is only replaced when a dialog choice is made;
     * applyFontSelection compares it by equality with the four literals.
     */
    String selectedFontLabel = "\u0f60\u0f56\u0fb2\u0f72\u0f44\u0f0b\u0f56\u0f0d";
    /**
     * Preselected row of the font size dialog, from 0 to 3, set from the stored offset in initData
     * and updated on each choice.
     */
    int selectedFontIndex = 0;
    private String cacheSize;


    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "\u0f56\u0f40\u0f7c\u0f51\u0f0b\u0f66\u0f92\u0fb2\u0f72\u0f42";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void readArguments(Bundle extras) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Both preference objects must be assigned before loadSettings, which reads from them.
        readerMsgPrefs = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        checkStatePrefs = getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE);
        // loadSettings also sets fontSize from "contentViewFontSize", but the value read from the
        // CacheManager below replaces it.
        loadSettings();
        loadCacheSize();
        loadFontType();
        mysettingClearTv.setText(cacheSize);
        // Writes the loaded connection state back to preferences and copies it into appConfig, so
        // the application flag agrees with storage before any toggle.
        setConnEnabled(connEnabled);
        // Key shared with saveFontSize, so a size chosen for one site does not change another
        // site's text size.
        String fontsize = CacheManager.getInstance(this).getAsString("detailFontSize_siteID_" + ReaderApplication.siteId);
        // A missing value, an empty string or the text "null" all count as the default offset 0.
        if (fontsize == null || "".equalsIgnoreCase(fontsize) || "null".equalsIgnoreCase(fontsize)) {
            fontSize = 0;
        } else {
            // Text that is not a whole number makes parseInt throw NumberFormatException, which is
            // not caught here.
            fontSize = Integer.parseInt(fontsize);
        }
        // Maps the stored offset to the row index and label: 0 gives row 1, any negative value
        // gives row 0, 1 to 5 gives row 2, and 7 to 10 gives row 3. An offset of 6 or above 10
        // matches no branch, so the index stays 0 and the label keeps its layout text.
        if (fontSize == 0) {
            this.fonstsize.setText("\u0f60\u0f56\u0fb2\u0f72\u0f44\u0f0b\u0f56\u0f0d");
            selectedFontIndex = 1;
        } else if (fontSize < 0) {
            this.fonstsize.setText("\u0f46\u0f74\u0f44\u0f0b\u0f56\u0f0d");
            selectedFontIndex = 0;
        } else if (fontSize > 0 && fontSize < 6) {
            this.fonstsize.setText("\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
            selectedFontIndex = 2;
        } else if (6 < fontSize && fontSize < 11) {
            this.fonstsize.setText("\u0f64\u0f72\u0f53\u0f0b\u0f4f\u0f74\u0f0b\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
            selectedFontIndex = 3;
        }
        // Each switch gets its stored position before its listener is attached.
        pushWiperswitch.setOn(pushEnabled);
        pushWiperswitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                setPushEnabled(isOn);
            }
        });

        connWiperSwitch.setOn(connEnabled);
        connWiperSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                setConnEnabled(isOn);
            }
        });

        nightMode.setOn(nightModeEnabled);
        nightMode.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                setNightMode(SettingActivity.this, isOn);
            }
        });
        // If the package lookup fails, the stack trace is printed and versionName stays empty, so
        // the label below shows just "V".
        try {
            String pkName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            // Also publishes the version on the shared application object for other screens.
            application.appVersionName = versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same order as the branches above: smaller, default, larger, largest.
        fontSizeOptions.add("\u0f46\u0f74\u0f44\u0f0b\u0f56\u0f0d");
        fontSizeOptions.add("\u0f60\u0f56\u0fb2\u0f72\u0f44\u0f0b\u0f56\u0f0d");
        fontSizeOptions.add("\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
        fontSizeOptions.add("\u0f64\u0f72\u0f53\u0f0b\u0f4f\u0f74\u0f0b\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
        settingVersion.setText("V" + versionName);
    }

    @Override
    @OnClick({R.id.btn_setting_userinfo, R.id.btn_setting_fontsize, R.id.btn_setting_offline,
            R.id.btn_setting_splash, R.id.btn_setting_font_type
            , R.id.btn_setting_clean, R.id.btn_setting_feedback, R.id.btn_setting_mine, R.id.btn_setting_zxing, R.id.btn_setting_invitation})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_setting_userinfo:
                intent = new Intent();
                // Logged-in users go to their profile; anyone else goes to the login screen.
                if (ReaderApplication.isLogin) {
                    intent.setClass(activity, PersonalInfoActivity.class);
                } else {
                    intent.setClass(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                break;

            case R.id.btn_setting_fontsize://字体大小设置
                showFontSizeDialog();
                break;
            case R.id.btn_setting_font_type://字体类型
                startActivity(new Intent(this, FontTypeActivity.class));
                break;
            case R.id.btn_setting_offline://离线下载
                // Opens a column screen with the fixed id 308.
                ColumnFragmentActivity.start(activity, 308, "离线下载");
                break;
            case R.id.btn_setting_clean:
                showClearCacheDialog();
                break;
            case R.id.btn_setting_feedback:
                intent = new Intent(this, FeedBackActivity.class);
                intent.putExtras(new Bundle());
                startActivity(intent);

                break;
            case R.id.btn_setting_invitation:
                intent = new Intent(this, HomeServiceWebViewActivity.class);
                Bundle bundle = new Bundle();
                // Keeps amucApiUrl up to the first "amuc" and appends the invite page path, e.g.
                // "x/amuc/api" becomes "x/amucsite/invite/invite.html". If "amuc" does not occur,
                // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
                bundle.putString("url", application.amucApiUrl.substring(0, application.amucApiUrl.indexOf("amuc")) + "amucsite/invite/invite.html");
                bundle.putString("title", "输入邀请码");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_setting_splash://启动封面
                startActivity(new Intent(activity, CoverNewsActivity.class));
                break;
            case R.id.btn_setting_zxing://二维码
                startActivity(new Intent(this, MipcaActivityCapture.class));
                break;
            case R.id.btn_setting_mine://关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }


    /* 处理字体大小对话框*/

    private void showFontSizeDialog() {
        // Opens a single choice list with selectedFontIndex preselected. Picking a row applies it
        // at once through applyFontSelection, before the positive button is pressed.
        Log.e("setFontSize : ", fontSizeOptions.toString() + ":" + selectedFontIndex + selectedFontLabel);
        new MaterialDialog.Builder(this)
                .title("\u0f53\u0f44\u0f0b\u0f51\u0f7c\u0f53\u0f0b\u0f51\u0f44\u0f7c\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f61\u0f72\u0f42\u0f0b\u0f68\u0f44\u0f0b\u0f0d")
                .items(R.array.preference_values)
                .itemsCallbackSingleChoice(selectedFontIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The chosen position is stored so the dialog preselects it next time, and
                        // it picks the label from fontSizeOptions that applyFontSelection matches
                        // on.
                        SettingActivity.this.selectedFontIndex = which;
                        selectedFontLabel = fontSizeOptions.get(which);
                        Log.i(SettingActivity.TAG, SettingActivity.TAG + "-fontsize-" + selectedFontLabel);
                        applyFontSelection();
                        // Returning true accepts the selection.
                        return true;
                    }
                }).positiveText("\u0f42\u0f4f\u0f53\u0f0b\u0f60\u0f41\u0f7a\u0f63\u0f0d").show();
    }

    /* cache clear*/

    private void showClearCacheDialog() {
        // Clearing starts only from the positive button. The work is not done here; a
        // CacheClearEvent of type 1 is posted so clearCacheEvent can run it on a background
        // thread.
        new MaterialDialog.Builder(this)
                .content("\u0f62\u0f72\u0f58\u0f0b\u0f42\u0f66\u0f7c\u0f42\u0f0b\u0f42\u0f59\u0f44\u0f0b\u0f66\u0f7a\u0f63\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f66\u0f58\u0f0d")
                .negativeText("\u0f58\u0f7a\u0f51\u0f0b\u0f54\u0f0b\u0f56\u0f5f\u0f7c\u0f0b\u0f56\u0f0d")
                .positiveText("\u0f42\u0f4f\u0f53\u0f0b\u0f60\u0f41\u0f7a\u0f63\u0f0d")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                   DialogAction which) {
                        EventBus.getDefault().post(new CacheClearEvent(1, "\u0f62\u0f97\u0f7a\u0f66\u0f0b\u0f64\u0f74\u0f63\u0f0b\u0f42\u0f59\u0f44\u0f0b\u0f66\u0f7a\u0f63\u0f0d"));
                    }
                }).show();
    }

    /**
     * Push defaults to on, connection and night mode to off. Night state is read from the
     * application's "NightModeMsg" preferences, the same file setNightMode writes.
     */
    private void loadSettings() {
        fontSize = readerMsgPrefs.getInt("contentViewFontSize", 0);
        pushEnabled = checkStatePrefs.getBoolean("pushState", true);
        connEnabled = checkStatePrefs.getBoolean("connState", false);
        SharedPreferences nightPrefs = application.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        nightModeEnabled = nightPrefs.getBoolean("nightState", false);
    }


    /**
     * Turns the chosen label into an offset of fontSizeStep multiplied by -1, 0, 1 or 2. With a
     * step of 4 the four choices store -4, 0, 4 and 8.
     */
    private void applyFontSelection() {

        // A label that matches none of the four literals leaves fontSize unchanged, and that value
        // is saved again.
        if ("\u0f46\u0f74\u0f44\u0f0b\u0f56\u0f0d".equals(selectedFontLabel)) {
            fontSize = NewsDetailService.NewsDetailActivity.fontSizeStep * (-1);
            this.fonstsize.setText("\u0f46\u0f74\u0f44\u0f0b\u0f56\u0f0d");
        } else if ("\u0f60\u0f56\u0fb2\u0f72\u0f44\u0f0b\u0f56\u0f0d".equals(selectedFontLabel)) {
            fontSize = 0;
            this.fonstsize.setText("\u0f60\u0f56\u0fb2\u0f72\u0f44\u0f0b\u0f56\u0f0d");
        } else if ("\u0f46\u0f7a\u0f0b\u0f56\u0f0d".equals(selectedFontLabel)) {
            fontSize = NewsDetailService.NewsDetailActivity.fontSizeStep * 1;
            this.fonstsize.setText("\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
        } else if ("\u0f64\u0f72\u0f53\u0f0b\u0f4f\u0f74\u0f0b\u0f46\u0f7a\u0f0b\u0f56\u0f0d".equals(selectedFontLabel)) {
            fontSize = NewsDetailService.NewsDetailActivity.fontSizeStep * 2;
            this.fonstsize.setText("\u0f64\u0f72\u0f53\u0f0b\u0f4f\u0f74\u0f0b\u0f46\u0f7a\u0f0b\u0f56\u0f0d");
        }
        Log.i(logTag, "Setting:saveSetting: contentSize:" + fontSize);
        saveFontSize(fontSize);
    }

    @Override
    protected void saveFontSize(int fontSize) {
        // Stored as a string, for example an offset of 8 becomes "8"; initData parses it back with
        // Integer.parseInt.
        CacheManager.getInstance(this).put("detailFontSize_siteID_" + ReaderApplication.siteId, "" + fontSize);
    }

    /**
     * Static so other activities can switch the theme. It updates the application flag, stores the
     * state for loadSettings, then switches the theme and the card background colour. Night mode
     * switches first and sets the colour after, while day mode sets the colour first.
     */
    public static void setNightMode(BaseActivity activity, boolean isNight) {
        ReaderApplication app = (ReaderApplication) activity.getApplication();
        app.isNightMode = isNight;
        SharedPreferences nightPrefs = app.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = nightPrefs.edit();
        editor.putBoolean("nightState", isNight);
        editor.apply();
        if (isNight) {
            NightModeManager.getInstance().switchToNight(activity);
            app.appConfig.setCardBackgroundColor(activity.getResources().getColor(R.color.card_bg_night));
        } else {
            app.appConfig.setCardBackgroundColor(activity.getResources().getColor(R.color.card_bg_day));
            NightModeManager.getInstance().switchToDay(activity);
        }
    }

    /**
     * Saves the choice first, then starts or stops the push SDK with the application context.
     * Turning push on calls initialize with MyGetuiService before turnOnPush; turning it off calls
     * turnOffPush and then stopService.
     */
    protected void setPushEnabled(boolean enabled) {
        SharedPreferences.Editor editor = checkStatePrefs.edit();
        editor.putBoolean("pushState", enabled);
        editor.apply();
        if (enabled) {
            PushManager.getInstance().initialize(this.getApplicationContext(), MyGetuiService.class);
            PushManager.getInstance().turnOnPush(this.getApplicationContext());
        } else {
            PushManager.getInstance().turnOffPush(this.getApplicationContext());
            PushManager.getInstance().stopService(this.getApplicationContext());
        }
    }

    /**
     * Saves the choice and mirrors it into application.appConfig.connEnabled, which other code can
     * read without opening these preferences.
     */
    protected void setConnEnabled(boolean enabled) {
        SharedPreferences.Editor editor = checkStatePrefs.edit();
        editor.putBoolean("connState", enabled);
        editor.apply();
        if (!enabled) {
            application.appConfig.connEnabled = false;
        } else {
            application.appConfig.connEnabled = true;
        }
    }

    /**
     * Measures only Glide's photo cache directory, so the shown size does not include offline
     * downloads removed by clearCacheEvent.
     */
    private void loadCacheSize() {
        //换算缓存大小
        cacheSize = FileSizeFormatter.formatSize(FileSizeFormatter.getFolderSize(Glide.getPhotoCacheDir(activity)));
    }

    /**
     * Runs on a background thread because Glide's clearDiskCache must not run on the main thread.
     * View updates are passed to runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void clearCacheEvent(CacheClearEvent event) {
        // Only type 1 deletes files: the Glide disk cache, then every entry whose id is in the
        // per-site list of offline download keys. A null list is skipped. Any other type still
        // shows the toast and refreshes the size.
        if (event.type == 1) {
            //清除图片缓存
            Glide.get(activity).clearDiskCache();
            //读取离线下载的键值并逐个删除
            List<String> downloadIds = cache.read("offlineDownloadKey" + ReaderApplication.siteId);
            if (downloadIds != null) {
                for (String id : downloadIds) {
                    cache.delete(id);
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, "\u0f62\u0f97\u0f7a\u0f66\u0f0b\u0f64\u0f74\u0f63\u0f0b\u0f42\u0f59\u0f44\u0f0b\u0f66\u0f7a\u0f63\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f5a\u0f62\u0f0d");
                // Measures the cache size again after deletion, then marks in readerMsg prefs that
                // a clear happened.
                loadCacheSize();
                SharedPreferences.Editor editor = readerMsgPrefs.edit();
                editor.putBoolean("isClearCache", true);
                editor.apply();
                // The view may already be unbound if the screen closed while the background work
                // ran.
                if (mysettingClearTv != null) {
                    mysettingClearTv.setText(cacheSize);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus. Without it the bus keeps this activity and keeps delivering
        // events to it after destruction.
        EventBus.getDefault().unregister(this);
    }

    /* 加载字体类型*/

    public void loadFontType() {
        // Reads the stored font name, with the literal default when none has been saved.
        fontPrefs = getSharedPreferences("changeFontMsg", Context.MODE_PRIVATE);
        String fontName = fontPrefs.getString("fontName", "系统默认");
        fontType.setText(fontName);
    }

    /**
     * Delivered on the main thread so it can change views. Only type 2 events change the typeface,
     * which is applied to the whole settings layout and shown with the new font name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(FontChangeEvent event) {
        if (event.type == 2) {//判断是字体更新
            if (rootView != null) {
                ThemeUtil.applyTypeface(this, rootView, application.getTypeface());
                String fontName = event.fontName;
                fontType.setText(fontName);
            }
        }
    }
}
