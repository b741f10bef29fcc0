/*
 * Immutable search entry that pairs display text with its own id and the id of its city; the
 * constructor sets all three and there are no setters.
 */
package com.melmenia.pdlx.bean;

public class SearchBean {
    private String content;
    private int id;
    private int cityId;

    public SearchBean(String content, int id, int cityId) {
        this.content = content;
        this.id = id;
        this.cityId = cityId;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getCityId() {
        return cityId;
    }
}
