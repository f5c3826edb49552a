/*
 * Shows a swipeable pager of headline news with one page per map in newsList. Each page is a
 * vertical layout: an image loaded by Glide and center-cropped, with the map's title below it.
 * setNewsList replaces the list that the anonymous adapter reads, then notifies the adapter, so
 * the pages follow the last list passed in. setRatio fixes the height from the measured width.
 * Until a positive ratio is set, the pager measures as a plain ViewPager.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.NewsHeaderWrapperAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目头部的轮播图：每条头条新闻一页，显示图片和标题；高度为宽度除以 ratio
 */
public class NewHeaderView extends ViewPager {

    /**
     * Width divided by height. Zero, the default, or a negative value leaves the height to the
     * parent's spec.
     */
    private double ratio;
    /**
     * The view owns this list. setNewsList copies entries into it rather than keeping the caller's
     * list, so later edits to that list don't reach the pager until it is passed in again.
     */
    private final ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

    public NewHeaderView(Context context, int columnId, String columnName, String columnIdText, int pageNum, Column column) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return newsList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the very LinearLayouts that instantiateItem returns, so an identity
                // comparison is enough to match them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                HashMap<String, String> news = newsList.get(position);
                // The URL is picked from the map's image keys by the shared wrapper adapter, so
                // header pages and list rows choose images the same way.
                String picUrl = NewsHeaderWrapperAdapter.pickImageUrl(news);
                LinearLayout page = new LinearLayout(getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(picUrl).centerCrop().placeholder(R.drawable.list_image_default_logo).into(image);
                // A height of 0 with weight 1 lets the image take all the height the title row
                // leaves over.
                page.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                TextView title = new TextView(getContext());
                title.setText(news.get("title"));
                page.addView(title);
                // The page must be added to the container here, because destroyItem removes this
                // same object when the pager drops the page.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setNewsList(ArrayList<HashMap<String, String>> list) {
        newsList.clear();
        newsList.addAll(list);
        // ViewPager requires a notify whenever getCount changes. Without this call it keeps the
        // old page count.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Derives the height from the width and truncates it. For example, width 1000 with
            // ratio 2.0 gives 500, and with ratio 3.0 gives 333. The height is then forced to
            // EXACTLY, whatever the parent asked for.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
