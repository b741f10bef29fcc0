/*
 * Immutable value for one activity row: an int id plus image, title and description strings. All
 * four are set once by the constructor and read back through getters, with no setters to change
 * them.
 */
package com.melmenia.pdlx.bean;

/**
 * One activity row of the find page.
 */
public class ActiveBean {
    private int id;
    private String img;
    private String title;
    private String desc;

    public ActiveBean(int id, String img, String title, String desc) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
