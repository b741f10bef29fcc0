/*
 * Holds one voucher row: id, title, type, the total_fee and fee strings, the int is_limit_time,
 * start and end strings, and two booleans, all set by the single constructor. Only cheak can
 * change afterwards.
 */
package com.melmenia.pdlx.bean;

/**
 * cheak is the chosen state in the voucher list.
 */
public class PopUseVoucherBean {
    private int id;
    private String title;
    private String type;
    /**
     * Both fee values stay strings; nothing here parses or compares them.
     */
    private String total_fee;
    private String fee;
    private int is_limit_time;
    private String start_at;
    private String end_at;
    private boolean cheak;
    /**
     * Set once by the constructor; unlike cheak, it has no setter.
     */
    private boolean flag;

    public PopUseVoucherBean(int id, String title, String type, String total_fee, String fee, int is_limit_time, String start_at, String end_at, boolean cheak, boolean flag) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.total_fee = total_fee;
        this.fee = fee;
        this.is_limit_time = is_limit_time;
        this.start_at = start_at;
        this.end_at = end_at;
        this.cheak = cheak;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getFee() {
        return fee;
    }

    public int getIs_limit_time() {
        return is_limit_time;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public boolean isCheak() {
        return cheak;
    }

    /**
     * The only mutator in the class. Because the bean is passed by reference, every holder of the
     * same object sees the new value.
     */
    public void setCheak(boolean cheak) {
        this.cheak = cheak;
    }

    public boolean isFlag() {
        return flag;
    }
}
