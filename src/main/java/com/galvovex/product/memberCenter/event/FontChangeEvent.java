/*
 * Immutable event carrying a change type and a font name, both fixed at construction.
 */
package com.galvovex.product.memberCenter.event;

/**
 * 字体变化，type 为 2 时表示字体类型已更新
 */
public class FontChangeEvent {
    public final int type;
    public final String fontName;

    public FontChangeEvent(int type, String fontName) {
        this.type = type;
        this.fontName = fontName;
    }
}
