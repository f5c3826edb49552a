/*
 * Takes whatever rows the parent constructor builds from the columns, then switches the layout to
 * horizontal so those rows sit side by side.
 */
package com.galvovex.product.view;

import android.content.Context;

import com.galvovex.product.bean.Column;

import java.util.List;

/**
 * 栏目不多于两个时的栏目列表：横向并排
 */
public class SecondColumnListView extends FirstColumnListView {

    public SecondColumnListView(Context context, List<Column> columns) {
        super(context, columns);
        setOrientation(HORIZONTAL);
    }
}
