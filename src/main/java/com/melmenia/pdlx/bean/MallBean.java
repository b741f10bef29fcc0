/*
 * Immutable goods record with an int id plus a title, a price and an image, all set once by the
 * constructor. The price stays a string and is never parsed here.
 */
package com.melmenia.pdlx.bean;

public class MallBean {
    private int id;
    private String title;
    private String price;
    private String img;

    public MallBean(int id, String title, String price, String img) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
