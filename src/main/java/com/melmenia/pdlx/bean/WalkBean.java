/*
 * Immutable walk listing: poster id, images, title, text, creation time, start and end, fee,
 * contact phone and two counts. Every value comes through the constructor, and there are no
 * setters. ceiling and apply_num are ints, while the fee and the times stay as text.
 */
package com.melmenia.pdlx.bean;

public class WalkBean {
    private int id;
    private int user_id;
    private String img;
    private String headImg;
    private String title;
    private String content;
    private String create;
    private String start;
    private String end;
    private String fee;
    private String phone;
    /**
     * Free places are ceiling minus apply_num, the same subtraction WalkMyBean.setWalk performs;
     * e.g. a ceiling of 20 with 15 applied leaves 5.
     */
    private int ceiling;
    private int apply_num;

    public WalkBean(int id, int user_id, String img, String headImg, String title, String content, String create, String start, String end, String fee, String phone, int ceiling, int apply_num) {
        this.id = id;
        this.user_id = user_id;
        this.img = img;
        this.headImg = headImg;
        this.title = title;
        this.content = content;
        this.create = create;
        this.start = start;
        this.end = end;
        this.fee = fee;
        this.phone = phone;
        this.ceiling = ceiling;
        this.apply_num = apply_num;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getImg() {
        return img;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate() {
        return create;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getFee() {
        return fee;
    }

    public String getPhone() {
        return phone;
    }

    public int getCeiling() {
        return ceiling;
    }

    public int getApply_num() {
        return apply_num;
    }
}
