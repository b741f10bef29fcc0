/*
 * Holds one topic post. Most fields are fixed by the constructor, while the like state is split
 * over two fields that setDianzan and setDianZan change separately. The accessor names differ only
 * in case: getDianzan returns the count text and isDianZan the flag, so callers must pick the
 * right one.
 */
package com.melmenia.pdlx.bean;

/**
 * dianzan is the like count as text, dianZan whether the user liked it.
 */
public class HotTopicBean {
    private int id;
    private int user_id;
    private String header;
    private String nick;
    private String time;
    private String content;
    private String img;
    private String shareUrl;
    private String comment;
    /**
     * Because the count is text, adding a like means parsing it, adding one and writing it back
     * with setDianzan, for example "12" becomes "13". The class itself stores any string it is
     * given.
     */
    private String dianzan;
    /**
     * The flag and the count are not linked, so a caller toggling the flag must also update the
     * count to keep the two consistent.
     */
    private boolean dianZan;

    public HotTopicBean(int id, int user_id, String header, String nick, String time, String content, String img, String shareUrl, String comment, String dianzan, boolean dianZan) {
        this.id = id;
        this.user_id = user_id;
        this.header = header;
        this.nick = nick;
        this.time = time;
        this.content = content;
        this.img = img;
        this.shareUrl = shareUrl;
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

    public String getNick() {
        return nick;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getShareUrl() {
        return shareUrl;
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
