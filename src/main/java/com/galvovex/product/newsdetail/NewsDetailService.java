/*
 * Holds the shared font-size step; saved level 2 means 2 × 4 = 8.
 */
package com.galvovex.product.newsdetail;

public class NewsDetailService {

    public static class NewsDetailActivity {
        // 正文字号每档的增量：设置页的四档保存为 -1、0、1、2 倍
        public static int fontSizeStep = 4;
    }
}
