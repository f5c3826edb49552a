/*
 * Single shared instance that applies the day or night theme by setting the theme and then
 * recreating the activity.
 */
package com.galvovex.product.nightmode.manager;

import android.app.Activity;

import com.galvovex.product.R;

/**
 * 切换页面的日间、夜间主题；之后打开的页面在 BaseActivity 中按保存的模式选主题
 */
public class NightModeManager {

    private static final NightModeManager instance = new NightModeManager();

    public static NightModeManager getInstance() {
        return instance;
    }

    public void switchToNight(Activity activity) {
        switchTheme(activity, R.style.AppTheme_Night);
    }

    public void switchToDay(Activity activity) {
        switchTheme(activity, R.style.AppTheme);
    }

    private void switchTheme(Activity activity, int theme) {
        activity.setTheme(theme);
        // recreate builds a new instance, and BaseActivity subclasses then take their theme from
        // application.isNightMode in onCreate.
        activity.recreate();
    }
}
