/*
 * A list entry with an id, a title, two drawable resource ids and a select flag. Only select can
 * change, so the row's look comes from whether the caller shows bg1 or bg2 for the current flag.
 */
package com.melmenia.pdlx.bean;

/**
 * bg1 and bg2 are the drawable resources of the normal and the selected state.
 */
public class IndexListBean {
    private int id;
    private String title;
    private int bg1;
    private int bg2;
    private boolean select;

    public IndexListBean(int id, String title, int bg1, int bg2, boolean select) {
        this.id = id;
        this.title = title;
        this.bg1 = bg1;
        this.bg2 = bg2;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBg1() {
        return bg1;
    }

    public int getBg2() {
        return bg2;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes this one entry only; any rule that just one entry is selected at a time is up to the
     * caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
