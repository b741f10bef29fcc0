/*
 * Immutable list row with an int id and string image, title, content, time and is_audit. All are
 * set by the constructor and read only through getters.
 */
package com.melmenia.pdlx.bean;

public class EncounterListBean {
    private int id;
    private String img;
    private String title;
    /**
     * The field and its getter keep the spelling conntent, so code reading it must call
     * getConntent.
     */
    private String conntent;
    private String time;
    /**
     * is_audit is a string, so any test on it compares text, not a boolean.
     */
    private String is_audit;

    public EncounterListBean(int id, String img, String title, String conntent, String time, String is_audit) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.conntent = conntent;
        this.time = time;
        this.is_audit = is_audit;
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

    public String getConntent() {
        return conntent;
    }

    public String getTime() {
        return time;
    }

    public String getIs_audit() {
        return is_audit;
    }
}
