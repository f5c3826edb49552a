/*
 * Callback pair for column actions; onCancel takes no filterValue, unlike onAdd.
 */
package com.galvovex.product.home.listener;

import com.galvovex.product.bean.Column;

/**
 * 订阅、取消订阅栏目
 */
public interface OnColumnActionListener {

    void onAdd(Column column, String filterType, String filterValue, String filterExtra);

    void onCancel(Column column, String filterType, String filterExtra);
}
