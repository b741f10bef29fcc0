/*
 * Holds an id and a name for one picker entry. The name is also its toString text, which is what
 * OptionsPickerView shows on the wheel.
 */
package com.melmenia.pdlx.view.pickview.bean;

/**
 * 地址选择器的一项（省），id 为服务器的地区 id。市、区是它的子类。
 */
public class DistrictBean {
    /**
     * The server's region id, read back through getPickerViewId.
     */
    private int id;
    private String name;

    public DistrictBean() {
    }

    public DistrictBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPickerViewText() {
        return name;
    }

    public int getPickerViewId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
