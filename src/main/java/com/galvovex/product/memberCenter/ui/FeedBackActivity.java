package com.galvovex.product.memberCenter.ui;

import com.galvovex.product.base.BaseActivity;

/**
 * 设置页打开的页面，不在第一版代码中：只显示清单中的标题。
 */
public class FeedBackActivity extends BaseActivity {
}
