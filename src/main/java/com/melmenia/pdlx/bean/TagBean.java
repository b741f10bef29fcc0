/*
 * Selectable tag with a fixed id and name; flag is the only mutable state, changed through setFlag
 * so a list of tags can keep its own selection.
 */
package com.melmenia.pdlx.bean;

/**
 * flag is true while the tag is selected.
 */
public class TagBean {
    private int id;
    private String name;
    private boolean flag;

    public TagBean(int id, String name, boolean flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
