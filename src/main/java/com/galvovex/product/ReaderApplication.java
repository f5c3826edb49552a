/*
 * Holds process-wide state that activities and presenters read through getInstance or by casting
 * getApplication. onCreate fills it once per process: server addresses and siteId from resources,
 * then the night-mode and connection flags from two separate preference files, then the login
 * state. siteId must be set before commonParam and getAccount, because both are built from it. The
 * static fields and the instance stay unset until onCreate runs.
 */
package com.galvovex.product;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.TaskSubmitUtil;

import java.util.ArrayList;

public class ReaderApplication extends Application {

    private static ReaderApplication instance;

    // 服务器地址，取自 res/values/config.xml
    public static String serverUrl;
    public static int siteId;
    public static boolean isLogin;
    public String apiBaseUrl;
    public String amucApiUrl;
    public String commonParam;

    public String appVersionName = "";
    public boolean isNightMode;
    public boolean localInfoUpdated;
    public boolean subscribeChanged;
    public ArrayList<Column> subscribedColumns = new ArrayList<Column>();
    public AppConfig appConfig = new AppConfig();
    public ImageConfig imageConfig = new ImageConfig();
    public TaskSubmitUtil taskSubmitUtil = new TaskSubmitUtil();
    private Typeface typeface = Typeface.DEFAULT;

    public static ReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = getString(R.string.server_url);
        siteId = getResources().getInteger(R.integer.site_id);
        apiBaseUrl = getString(R.string.api_base_url);
        amucApiUrl = getString(R.string.amuc_api_url);
        // With site_id 3 this gives siteID=3, which presenters append after a ? in their request
        // URLs.
        commonParam = "siteID=" + siteId;
        isNightMode = getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE).getBoolean("nightState", false);
        appConfig.connEnabled = getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE).getBoolean("connState", false);
        // Called for its side effect, so isLogin is already correct before the first activity
        // starts.
        getAccount();
    }

    /**
     * 登录后保存在缓存中的账号，未登录时为 null
     */
    public Account getAccount() {
        // Rereads the cache on every call, so a login saved later is seen at once; a missing key
        // parses to null.
        Account account = Account.parse(CacheManager.getInstance(this).getAsString("login_siteID_" + siteId));
        isLogin = account != null;
        return account;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public static class AppConfig {
        public boolean connEnabled;
        public int cardBackgroundColor;

        public void setCardBackgroundColor(int color) {
            cardBackgroundColor = color;
        }
    }

    public static class ImageConfig {
        // restrictImages 为 true 时，只有 allowImages 为 true 才加载网络图片
        public boolean restrictImages;
        public boolean allowImages = true;
    }
}
