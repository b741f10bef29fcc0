/*
 * The ten-argument constructor sets the core fields. copies and the place fields (tel, address,
 * lng, lat) start unset and are filled afterwards through setCopies and setPlace, so readers must
 * treat them as optional. Those two setters are the only ways the object changes after
 * construction.
 */
package com.melmenia.pdlx.bean;

/**
 * One collection entry. article is true when the collected item has been deleted; cate_id is the
 * item's own id and copies its total copies (lines only).
 */
public class CollCommodityBean {
    private int id;
    private int cate_id;
    private String statas;
    private String img;
    private String price;
    private String title;
    private String desc;
    private String date;
    private boolean article;
    private int type;
    /**
     * Stays 0 until setCopies is called, because the constructor does not take it; per the class
     * note only lines carry a value.
     */
    private int copies;
    /**
     * tel, address, lng and lat stay null until setPlace fills all four in one call.
     */
    private String tel;
    private String address;
    private String lng;
    private String lat;

    public CollCommodityBean(int id, int cate_id, String statas, String img, String price, String title, String desc, String date, boolean article, int type) {
        this.id = id;
        this.cate_id = cate_id;
        this.statas = statas;
        this.img = img;
        this.price = price;
        this.title = title;
        this.desc = desc;
        this.date = date;
        this.article = article;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getStatas() {
        return statas;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public boolean isArticle() {
        return article;
    }

    public int getType() {
        return type;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * Writes all four place fields at once, so passing null for any one of them clears it. lng and
     * lat stay strings and are not checked to be numbers.
     */
    public void setPlace(String tel, String address, String lng, String lat) {
        this.tel = tel;
        this.address = address;
        this.lng = lng;
        this.lat = lat;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
