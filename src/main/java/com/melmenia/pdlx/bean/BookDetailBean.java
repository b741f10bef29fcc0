/*
 * Immutable record of one bookable period; all eight fields are set by the constructor and read
 * through getters, with no setters. Prices stay as text and are never parsed here, so callers
 * convert them before doing arithmetic.
 */
package com.melmenia.pdlx.bean;

/**
 * One bookable period of a line: date "yyyy-MM-dd", sold and locked copies, the copies still free
 * (count) and the adult/child prices.
 */
public class BookDetailBean {
    private int id;
    private String time;
    private int copies;
    private int locked_copies;
    /**
     * count is taken as given rather than worked out from copies and locked_copies, so nothing
     * here keeps the three in step.
     */
    private int count;
    private String price;
    private String childPrice;
    private int status;

    public BookDetailBean(int id, String time, int copies, int locked_copies, int count, String price, String childPrice, int status) {
        this.id = id;
        this.time = time;
        this.copies = copies;
        this.locked_copies = locked_copies;
        this.count = count;
        this.price = price;
        this.childPrice = childPrice;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public int getCopies() {
        return copies;
    }

    public int getLocked_copies() {
        return locked_copies;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getChildPrice() {
        return childPrice;
    }

    public int getStatus() {
        return status;
    }
}
