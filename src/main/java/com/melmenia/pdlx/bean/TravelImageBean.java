/*
 * Immutable row for a travel image: the image's id, title, img and time, its uploader's id,
 * nickname, avatar and account creation time, and an audit flag. The nine-argument constructor
 * sets every field once, and each field has only a getter. is_audit stays a String, so checks must
 * compare it as text, not as a number.
 */
package com.melmenia.pdlx.bean;

public class TravelImageBean {
    private int id;
    private String title;
    private String img;
    private String time;
    private int userId;
    private String nick;
    private String headImg;
    private String userCreatedAt;
    private String is_audit;

    public TravelImageBean(int id, String title, String img, String time, int userId, String nick, String headImg, String userCreatedAt, String is_audit) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.time = time;
        this.userId = userId;
        this.nick = nick;
        this.headImg = headImg;
        this.userCreatedAt = userCreatedAt;
        this.is_audit = is_audit;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUserCreatedAt() {
        return userCreatedAt;
    }

    public String getIs_audit() {
        return is_audit;
    }
}
