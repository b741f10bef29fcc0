/*
 * Two-level search result: a city entry that holds a list of Scenic entries, each with the same
 * id, title, hide and city fields as its parent. Only the outer hide flag has a setter, so folding
 * is switched per city while Scenic entries stay as built. The list reference is stored as passed,
 * so later changes the caller makes to it show through getList.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * A searched city with its scenic spots; hide folds the spots away.
 */
public class SearchListBean {
    private int id;
    private String title;
    private boolean hide;
    private boolean city;
    private List<Scenic> list;

    public SearchListBean(int id, String title, boolean hide, boolean city, List<Scenic> list) {
        this.id = id;
        this.title = title;
        this.hide = hide;
        this.city = city;
        this.list = list;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isCity() {
        return city;
    }

    public List<Scenic> getList() {
        return list;
    }

    /**
     * A Scenic's flags are fixed at construction; it has no setters.
     */
    public static class Scenic {
        private int id;
        private String title;
        private boolean hide;
        private boolean city;

        public Scenic(int id, String title, boolean hide, boolean city) {
            this.id = id;
            this.title = title;
            this.hide = hide;
            this.city = city;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHide() {
            return hide;
        }

        public boolean isCity() {
            return city;
        }
    }
}
