/*
 * Plain data holder with one public title field and no behavior.
 */
package com.galvovex.product.home.bean;

/**
 * 直播预告
 */
public class LiveNotivceModel {
    public String title;
}
