/*
 * Wraps the platform Switch in a boolean-only API. setOn sets the checked state, and the listener
 * setter adapts the framework's OnCheckedChangeListener to a single onSwitchStateChange(boolean)
 * callback.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关：setOn 设置状态，用户拨动时通知 OnSwitchStateChangeListener
 */
public class ShSwitchView extends Switch {

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setChecked also fires the checked-change listener when the state actually changes. So
     * calling setOn after a listener is registered reaches onSwitchStateChange too, not only user
     * toggles.
     */
    public void setOn(boolean on) {
        setChecked(on);
    }

    public void setOnSwitchStateChangeListener(final OnSwitchStateChangeListener listener) {
        // Replaces any earlier checked-change listener. The listener passed in must not be null,
        // since it is called unconditionally on every change.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onSwitchStateChange(isChecked);
            }
        });
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
