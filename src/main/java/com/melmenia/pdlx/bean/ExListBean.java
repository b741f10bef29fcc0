/*
 * Plain holder of two strings, title and content, with public fields and no methods.
 */
package com.melmenia.pdlx.bean;

public class ExListBean {

    public String title;
    public String content;
}
