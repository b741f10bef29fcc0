/*
 * One entry in the user's own walk list, built in two steps: the constructor takes the listing
 * fields, then setWalk fills start, end, phone and count from the walk's JSON. putWalk copies the
 * title, the fee and those four values into an Intent. It must run after setWalk, or start, end
 * and phone go out as null and count as 0. setWalk returns this so the two calls can be chained.
 */
package com.melmenia.pdlx.bean;

import android.content.Intent;

import org.json.JSONObject;

public class WalkMyBean {
    private String flag;
    private String id;
    private String img;
    private String headImg;
    private String title;
    private String content;
    private String date;
    private String fee;
    private int is_sure;
    private String refund_count;
    private String start;
    private String end;
    private String phone;
    private int count;

    public WalkMyBean(String flag, String id, String img, String headImg, String title, String content, String date, String fee, int is_sure, String refund_count) {
        this.flag = flag;
        this.id = id;
        this.img = img;
        this.headImg = headImg;
        this.title = title;
        this.content = content;
        this.date = date;
        this.fee = fee;
        this.is_sure = is_sure;
        this.refund_count = refund_count;
    }

    /** The walk's dates, its organiser's phone and its free places, from the walk (mate) with its "user". */
    public WalkMyBean setWalk(JSONObject mate) {
        // optString returns an empty string, not null, when a key is missing.
        this.start = mate.optString("start_at");
        this.end = mate.optString("end_at");
        // Requires mate to carry a "user" object that holds the organiser's phone.
        this.phone = mate.optJSONObject("user").optString("phone");
        // Example: ceiling 30 and apply_num 12 give 18 free places; optInt counts a missing key as
        // 0.
        this.count = mate.optInt("ceiling") - mate.optInt("apply_num");
        return this;
    }

    /** Hands the walk on to its order detail (WalkOrderDetails), which reads these extras. */
    public void putWalk(Intent intent) {
        intent.putExtra("title", title);
        intent.putExtra("price", fee);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("phone", phone);
        // count goes as an int extra, so the receiver must read it with getIntExtra; fee travels
        // under the key "price".
        intent.putExtra("count", count);
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getFee() {
        return fee;
    }

    public int getIs_sure() {
        return is_sure;
    }

    public String getRefund_count() {
        return refund_count;
    }
}
