/*
 * Row of a score history list, where falg decides between a day header row and an entry row. Only
 * num has a setter, so a header's total can be written after construction.
 */
package com.melmenia.pdlx.bean;

/**
 * falg marks a day header row, whose num is the day's total.
 */
public class MineScoreBean {
    private boolean falg;
    private String content;
    private String type;
    /**
     * num is text, so adding up a day means parsing each entry's num and writing the sum back with
     * setNum; for example "5" and "3" give "8".
     */
    private String num;
    private String created_at;

    public MineScoreBean(boolean falg, String content, String type, String num, String created_at) {
        this.falg = falg;
        this.content = content;
        this.type = type;
        this.num = num;
        this.created_at = created_at;
    }

    public boolean isFalg() {
        return falg;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCreated_at() {
        return created_at;
    }
}
