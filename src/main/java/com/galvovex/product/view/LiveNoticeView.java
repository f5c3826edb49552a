/*
 * Builds a vertical list holding one TextView per live notice, showing that model's title in list
 * order. The rows are made only once, in the constructor, so a changed list needs a new view.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.home.bean.LiveNotivceModel;

import java.util.List;

/**
 * 直播预告：每条显示其标题
 */
public class LiveNoticeView extends LinearLayout {

    public LiveNoticeView(Context context, List<LiveNotivceModel> models) {
        super(context);
        setOrientation(VERTICAL);
        // An empty list leaves the layout with no children.
        for (LiveNotivceModel model : models) {
            TextView title = new TextView(context);
            title.setText(model.title);
            addView(title);
        }
    }
}
