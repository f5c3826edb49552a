package com.galvovex.product.zxing;

import com.galvovex.product.base.BaseActivity;

/**
 * 二维码扫描页，不在第一版代码中：只显示清单中的标题。
 */
public class MipcaActivityCapture extends BaseActivity {
}
