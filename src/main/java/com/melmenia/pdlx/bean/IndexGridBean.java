/*
 * Immutable grid tile whose id, cityId and cateId are all strings, alongside a title, a titleEn
 * and an image. All six are set by the constructor, with no setters.
 */
package com.melmenia.pdlx.bean;

public class IndexGridBean {
    private String id;
    private String cityId;
    private String cateId;
    /**
     * title and titleEn are both stored and neither falls back to the other when empty, so the
     * caller chooses which one to show.
     */
    private String title;
    private String titleEn;
    private String img;

    public IndexGridBean(String id, String cityId, String cateId, String title, String titleEn, String img) {
        this.id = id;
        this.cityId = cityId;
        this.cateId = cateId;
        this.title = title;
        this.titleEn = titleEn;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getImg() {
        return img;
    }
}
