package com.melmenia.pdlx.bean;

/**
 * One encounter type of the type pop-up: its display name (type) and id.
 */
public class PopEncounterBean {
    private String type;
    private String id;

    public PopEncounterBean(String type, String id, String unused) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
