/*
 * Immutable holder for one comment message; every field is set by the eleven-argument constructor
 * and read through getters. The comment's own fields and the commented article's fields sit in one
 * object, so a single row can show both.
 */
package com.melmenia.pdlx.bean;

/**
 * A comment message: id, header, nick, comment and time describe the comment; title, img,
 * created_at and content the commented article; flag is false when the article is gone.
 */
public class CommentMessageBean_Tw {
    private int id;
    private String header;
    private String nick;
    private String comment;
    private String title;
    /**
     * time belongs to the comment and created_at to the article; both are text, and neither is
     * parsed here.
     */
    private String time;
    private String img;
    private String created_at;
    private String content;
    /**
     * p_user_id is a String, unlike the int id, so a caller comparing it with a numeric user id
     * must convert one side first.
     */
    private String p_user_id;
    /**
     * The getters do not react to flag: the article fields still return whatever was passed in,
     * even when flag is false.
     */
    private boolean flag;

    public CommentMessageBean_Tw(int id, String header, String nick, String comment, String title, String time, String img, String created_at, String content, String p_user_id, boolean flag) {
        this.id = id;
        this.header = header;
        this.nick = nick;
        this.comment = comment;
        this.title = title;
        this.time = time;
        this.img = img;
        this.created_at = created_at;
        this.content = content;
        this.p_user_id = p_user_id;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getComment() {
        return comment;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public boolean isFlag() {
        return flag;
    }
}
