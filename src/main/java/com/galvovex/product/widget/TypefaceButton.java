/*
 * Applies the typeface held by ReaderApplication when the button is inflated. The application
 * context must be a ReaderApplication or the cast throws, and a later typeface change doesn't
 * reach buttons that already exist.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvovex.product.ReaderApplication;

/**
 * 使用应用当前字体的按钮
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(((ReaderApplication) context.getApplicationContext()).getTypeface());
    }
}
