/*
 * Immutable event carrying a clear type and a message, both fixed at construction.
 */
package com.galvovex.product.memberCenter.event;

/**
 * 清除缓存，type 为 1 时删除图片缓存和离线下载
 */
public class CacheClearEvent {
    public final int type;
    public final String msg;

    public CacheClearEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
