package com.galvovex.product.home.ui.newsFragments;

import android.support.v4.app.Fragment;

/**
 * 栏目新闻列表的 Fragment，不在第一版代码中；NewsHeaderWrapperAdapter 把它交给 NewsListAdapter。
 */
public class NewsColumnListFragment extends Fragment {
}
