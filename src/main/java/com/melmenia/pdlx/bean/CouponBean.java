/*
 * Immutable coupon record whose ten fields are all strings, including the id, the amounts and the
 * flags, each set once by the constructor. No field is parsed or checked, so an empty or
 * non-numeric value passes through unchanged, and callers must convert amounts and flags
 * themselves.
 */
package com.melmenia.pdlx.bean;

public class CouponBean {
    private String id;
    private String title;
    private String type;
    /**
     * total_fee and fee are text, so comparing them needs parsing first: as strings, "100" sorts
     * before "20".
     */
    private String total_fee;
    private String fee;
    /**
     * is_used and is_limit_time are strings, so any test on them compares text, not booleans.
     */
    private String is_used;
    private String is_limit_time;
    /**
     * start_at and end_at are kept as unparsed date text.
     */
    private String start_at;
    private String end_at;
    private String use_type;

    public CouponBean(String id, String title, String type, String total_fee, String fee, String is_used, String is_limit_time, String start_at, String end_at, String use_type) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.total_fee = total_fee;
        this.fee = fee;
        this.is_used = is_used;
        this.is_limit_time = is_limit_time;
        this.start_at = start_at;
        this.end_at = end_at;
        this.use_type = use_type;
    }

    public String getId() {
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

    public String getIs_used() {
        return is_used;
    }

    public String getIs_limit_time() {
        return is_limit_time;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getUse_type() {
        return use_type;
    }
}
