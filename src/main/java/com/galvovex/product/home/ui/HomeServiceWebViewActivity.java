/*
 * Screen that shows the web page from the url extra under the title extra, using the webview
 * layout.
 */
package com.galvovex.product.home.ui;

import android.webkit.WebView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

/**
 * 显示传入标题，并在 WebView 中打开传入的网址
 */
public class HomeServiceWebViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    /**
     * Runs after setContentView and binding, so R.id.webview already exists.
     */
    @Override
    protected void initData() {
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
