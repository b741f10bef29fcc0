/*
 * One travel-circle post: the author id, avatar, title, time, text and comment field are fixed at
 * construction. The like count and the liked flag have setters, so a like can be shown locally
 * without rebuilding the post.
 */
package com.melmenia.pdlx.bean;

/**
 * dianzan is the like count as text, dianZan whether the user liked it.
 */
public class TravelBean {
    private int id;
    private int user_id;
    private String header;
    private String title;
    private String time;
    private String content;
    private String comment;
    /**
     * The count is held as a String, so changing it after a like means parsing it, adjusting it
     * and writing it back with setDianzan. The two like fields differ only in the case of one
     * letter, so pick the getter with care.
     */
    private String dianzan;
    private boolean dianZan;

    public TravelBean(int id, int user_id, String header, String title, String time, String content, String comment, String dianzan, boolean dianZan) {
        this.id = id;
        this.user_id = user_id;
        this.header = header;
        this.title = title;
        this.time = time;
        this.content = content;
        this.comment = comment;
        this.dianzan = dianzan;
        this.dianZan = dianZan;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return comment;
    }

    public String getDianzan() {
        return dianzan;
    }

    public void setDianzan(String dianzan) {
        this.dianzan = dianzan;
    }

    public boolean isDianZan() {
        return dianZan;
    }

    public void setDianZan(boolean dianZan) {
        this.dianZan = dianZan;
    }
}
