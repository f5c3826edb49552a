/*
 * Image view whose height follows its width times a ratio once a ratio is set.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 高度按宽度乘以比例计算的图片
 */
public class DynamicHeightImageView extends ImageView {

    private double heightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setHeightRatio(double ratio) {
        heightRatio = ratio;
        // Measurement must run again for the new ratio to take effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored; width 400 at ratio 0.75 gives 300, and fractions are
            // truncated.
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
