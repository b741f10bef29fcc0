/*
 * Mutable holder with a single public field, set and read directly, with no accessors.
 */
package com.melmenia.pdlx.view.gridlayout.view;

/**
 * 九宫格中的一张图片。
 */
public class PhotoInfo {
    /**
     * Null until a caller assigns it.
     */
    public String url;
}
