/*
 * Immutable tile record holding an id, an image and a title. All three are strings, the id
 * included, and the constructor sets them once with no setters.
 */
package com.melmenia.pdlx.bean;

public class EncounterGridBean {
    private String id;
    private String img;
    private String title;

    public EncounterGridBean(String id, String img, String title) {
        this.id = id;
        this.img = img;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
