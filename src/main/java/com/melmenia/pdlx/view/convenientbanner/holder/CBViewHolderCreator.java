/*
 * Supplies a new Holder each time the banner builds a page.
 */
package com.melmenia.pdlx.view.convenientbanner.holder;

/**
 * 为轮播的每一页新建一个 Holder。
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
