/*
 * Data for one image grid: URLs, a show-all flag and PhotoInfo entries; both lists start empty.
 */
package com.melmenia.pdlx.view.gridlayout.model;

import com.melmenia.pdlx.view.gridlayout.view.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态的九宫格图片数据。
 */
public class GridModel {
    public List<String> urlList = new ArrayList<>();
    public boolean isShowAll;
    public List<PhotoInfo> photos = new ArrayList<>();
}
