/*
 * Immutable record with an id, a cityId, an image, a cid and a name. All are set by the
 * constructor and only read back afterwards.
 */
package com.melmenia.pdlx.bean;

public class CityConquestBean {
    private int id;
    private int cityId;
    private String img;
    private int cid;
    private String name;

    public CityConquestBean(int id, int cityId, String img, int cid, String name) {
        this.id = id;
        this.cityId = cityId;
        this.img = img;
        this.cid = cid;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getCityId() {
        return cityId;
    }

    public String getImg() {
        return img;
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
