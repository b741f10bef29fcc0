package com.melmenia.pdlx.bean;

/**
 * One post of a master's home page. dianZan is the like count as text; the boolean overload of
 * setDianZan and isDianZan() hold whether the user liked it.
 */
public class MasterHomeBean {
    private int id;
    private int user_id;
    private String date;
    private String time;
    private String content;
    private String comment;
    private String dianZan;
    private boolean liked;

    public MasterHomeBean(int id, int user_id, String date, String time, String content, String comment, String dianZan, boolean liked) {
        this.id = id;
        this.user_id = user_id;
        this.date = date;
        this.time = time;
        this.content = content;
        this.comment = comment;
        this.dianZan = dianZan;
        this.liked = liked;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getDate() {
        return date;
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

    public String getDianZan() {
        return dianZan;
    }

    public void setDianZan(String dianZan) {
        this.dianZan = dianZan;
    }

    public boolean isDianZan() {
        return liked;
    }

    public void setDianZan(boolean liked) {
        this.liked = liked;
    }
}
