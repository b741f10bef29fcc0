/*
 * Mutable merchant row that is built empty and then filled field by field through setters. It
 * mirrors the fields of MerchantTypeBean.DataBean, with title in place of name. Each field keeps
 * its default, 0 for id and null for the rest, until its setter runs, so a half-filled object
 * yields null text.
 */
package com.melmenia.pdlx.bean;

public class MerchantListBean {
    private int id;
    private String img;
    private String title;
    private String desc;
    private String address;
    private String tel;
    private String lat;
    private String lng;
    /**
     * want_to_go_num is held as text, so counting with it needs parsing first.
     */
    private String want_to_go_num;

    /**
     * Sets nothing, so each call site decides which fields get filled.
     */
    public MerchantListBean() {
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLat() {
        return lat;
    }

    /**
     * lat and lng are set separately as strings; nothing here checks that both are present or
     * numeric.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getWant_to_go_num() {
        return want_to_go_num;
    }

    public void setWant_to_go_num(String want_to_go_num) {
        this.want_to_go_num = want_to_go_num;
    }
}
