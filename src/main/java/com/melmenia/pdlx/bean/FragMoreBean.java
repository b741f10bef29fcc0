/*
 * Immutable entry pairing a title with a url and an image string, all set once by the constructor.
 * The class neither checks nor opens the url.
 */
package com.melmenia.pdlx.bean;

public class FragMoreBean {
    private String title;
    private String url;
    private String img;

    public FragMoreBean(String title, String url, String img) {
        this.title = title;
        this.url = url;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
