/*
 * Template for every screen: onCreate runs a fixed sequence of hooks that subclasses override, and
 * each default either does nothing or picks a neutral value. The shared fields context, activity,
 * application, cache and account are set before any hook runs, so every hook may use them. The
 * order matters: readArguments runs before the layout exists, initViews runs after the views are
 * bound, and initData runs last.
 */
package com.galvovex.product.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;

/**
 * 所有页面的基类：读取参数、设置布局、绑定视图、标题栏、注册事件总线，再依次初始化 presenter、视图和数据。
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    protected Context context;
    protected Activity activity;
    protected ReaderApplication application;
    protected CacheManager cache;
    protected Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = activity = this;
        application = (ReaderApplication) getApplication();
        // The theme must be set before super.onCreate and setContentView, or the window and the
        // inflated views keep the previous theme.
        setTheme(application.isNightMode ? R.style.AppTheme_Night : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        cache = CacheManager.getInstance(this);
        // Read once per activity; a later login or logout does not change this field.
        account = getAccountInfo();
        // readArguments never receives null, even when the intent carries no extras.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        readArguments(extras);
        setContentView(getLayoutId());
        // Binding needs the inflated layout, so it must come after setContentView.
        ButterKnife.bind(this);
        initTitleBar();
        registerEventBus();
        initPresenter();
        initViews();
        initData();
    }

    private void initTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar skip all title handling.
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(isTitleBarHidden() ? View.GONE : View.VISIBLE);
        // 标题栏布局 title_bar 中的标题文字
        ((TextView) findViewById(R.id.tv_home_title)).setText(getTitleText());
        if (isBackButtonEnabled()) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public Account getAccountInfo() {
        return application.getAccount();
    }

    protected int getLayoutId() {
        return R.layout.activity_simple;
    }

    protected String getTitleText() {
        return String.valueOf(getTitle());
    }

    protected void readArguments(Bundle bundle) {
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    protected boolean isBackButtonEnabled() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected void registerEventBus() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void saveFontSize(int fontSize) {
    }
}
