/*
 * Pairs an int id with its display text; both are fixed at construction and have only getters.
 */
package com.melmenia.pdlx.bean;

public class PickCityBean {
    private int id;
    private String text;

    public PickCityBean(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
