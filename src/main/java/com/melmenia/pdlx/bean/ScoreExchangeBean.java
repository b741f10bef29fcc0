/*
 * Holds one record of ten values, all stored exactly as passed to the constructor. Nine of the
 * values can only be read back through getters. express_num also has a setter, so it is the only
 * value that can change after construction. The status and is_pinkage codes stay ints, and
 * created_at stays an unparsed string.
 */
package com.melmenia.pdlx.bean;

public class ScoreExchangeBean {
    private int id;
    private String goods_title;
    private String goods_img;
    private int fee;
    private int status;
    private int is_pinkage;
    private int express_fee;
    private String express_company;
    private String created_at;

    /**
     * The only field with a setter; every other field is fixed once the constructor returns.
     */
    private String express_num;

    /**
     * The ints and Strings are interleaved, and express_num comes last, after created_at.
     * Arguments of the same type can be swapped without a compile error.
     */
    public ScoreExchangeBean(int id, String goods_title, String goods_img, int fee, int status, int is_pinkage, int express_fee, String express_company,
                             String created_at,String express_num) {
        this.id = id;
        this.goods_title = goods_title;
        this.goods_img = goods_img;
        this.fee = fee;
        this.status = status;
        this.is_pinkage = is_pinkage;
        this.express_fee = express_fee;
        this.express_company = express_company;
        this.created_at = created_at;
        this.express_num=express_num;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public int getId() {
        return id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getFee() {
        return fee;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_pinkage() {
        return is_pinkage;
    }

    public int getExpress_fee() {
        return express_fee;
    }

    public String getExpress_company() {
        return express_company;
    }

    public String getCreated_at() {
        return created_at;
    }
}
