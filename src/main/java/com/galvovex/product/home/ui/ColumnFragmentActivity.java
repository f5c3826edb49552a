/*
 * Screen on the default simple layout whose toolbar text is the title extra.
 */
package com.galvovex.product.home.ui;

import android.content.Context;
import android.content.Intent;

import com.galvovex.product.base.BaseActivity;

/**
 * 按栏目样式显示栏目的页面，不在第一版代码中：只显示传入的标题。
 */
public class ColumnFragmentActivity extends BaseActivity {

    /**
     * Packs columnStyle and title as extras; this class reads back only title.
     */
    public static void start(Context context, int columnStyle, String title) {
        Intent intent = new Intent(context, ColumnFragmentActivity.class);
        intent.putExtra("columnStyle", columnStyle);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }
}
