/*
 * Walks a view tree depth-first and sets one typeface on every TextView it finds.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ThemeUtil {

    /**
     * 把字体应用到 view 及其所有子 view 中的文字
     */
    public static void applyTypeface(Context context, View view, Typeface typeface) {
        // TextView subclasses such as Button and EditText match here; other leaf views are left
        // unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(context, group.getChildAt(i), typeface);
            }
        }
    }
}
