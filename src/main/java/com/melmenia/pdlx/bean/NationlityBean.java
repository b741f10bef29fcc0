/*
 * Holds one nationality entry as four values fixed at construction: an English name, a display
 * name, an area code and the int iconRes, read only through getters and never changed afterwards.
 */
package com.melmenia.pdlx.bean;

public class NationlityBean {
    private String enName;
    private String name;
    private String areaCode;
    private int iconRes;

    public NationlityBean(String enName, String name, String areaCode, int iconRes) {
        this.enName = enName;
        this.name = name;
        this.areaCode = areaCode;
        this.iconRes = iconRes;
    }

    public String getEnName() {
        return enName;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getIconRes() {
        return iconRes;
    }
}
