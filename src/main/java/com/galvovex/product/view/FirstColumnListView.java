/*
 * Builds a vertical list of name labels at construction, in the given order; a null list leaves it
 * empty.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.bean.Column;

import java.util.List;

/**
 * 列表头部的栏目列表：每个栏目显示其名称，纵向排列
 */
public class FirstColumnListView extends LinearLayout {

    public FirstColumnListView(Context context, List<Column> columns) {
        super(context);
        setOrientation(VERTICAL);
        if (columns != null) {
            for (Column column : columns) {
                TextView name = new TextView(context);
                // Each column gets its own plain TextView; later changes to the list do not update
                // the view.
                name.setText(column.getColumnName());
                addView(name);
            }
        }
    }
}
