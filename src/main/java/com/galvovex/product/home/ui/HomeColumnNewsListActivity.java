/*
 * Screen on the default simple layout whose toolbar text comes from the columnName intent extra.
 */
package com.galvovex.product.home.ui;

import com.galvovex.product.base.BaseActivity;

/**
 * 栏目的新闻列表页，不在第一版代码中：只显示传入的栏目名称。
 */
public class HomeColumnNewsListActivity extends BaseActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("columnName");
    }
}
