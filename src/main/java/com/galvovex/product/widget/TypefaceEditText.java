/*
 * Applies ReaderApplication's current typeface once, when the field is constructed. The
 * application context must be a ReaderApplication for the cast to succeed, and existing fields
 * keep the typeface they got at creation.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvovex.product.ReaderApplication;

/**
 * 使用应用当前字体的输入框
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(((ReaderApplication) context.getApplicationContext()).getTypeface());
    }
}
