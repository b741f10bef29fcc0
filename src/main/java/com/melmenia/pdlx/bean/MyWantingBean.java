/*
 * The core fields, address included, are set by the constructor. tel, lng and lat stay null until
 * setPlace fills them together, unlike CollCommodityBean, where address is also set through
 * setPlace.
 */
package com.melmenia.pdlx.bean;

/**
 * flag 1 marks an entry whose item has been deleted.
 */
public class MyWantingBean {
    private int id;
    private String title;
    private String desc;
    private String img;
    private String address;
    /**
     * flag is an int, so deleted entries are found by comparing it with 1, not by a boolean test.
     */
    private int flag;
    private String tel;
    private String lng;
    private String lat;

    public MyWantingBean(int id, String title, String desc, String img, String address, int flag) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.img = img;
        this.address = address;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Writes all three fields at once, so passing null for any one of them clears it. Nothing
     * checks that lng and lat are numeric.
     */
    public void setPlace(String tel, String lng, String lat) {
        this.tel = tel;
        this.lng = lng;
        this.lat = lat;
    }

    public String getTel() {
        return tel;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
