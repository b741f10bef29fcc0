/*
 * Holds one choice entry: an int image and three strings (name, yinwen, targ_translate). The
 * fields are package-private, set by the constructor, and exposed through plain getters and
 * setters; nothing is checked.
 */
package com.melmenia.pdlx.bean;

public class CurrencyChoiceBean {
    int image;
    String  name;
    String yinwen;
    String targ_translate;

    /**
     * Three of the four arguments are Strings, so keeping the name, yinwen, targ_translate order
     * matters.
     */
    public CurrencyChoiceBean(int image,String name,String yinwen,String targ_translate){
        this.image=image;
        this.name=name;
        this.yinwen=yinwen;
        this.targ_translate=targ_translate;
    }

    public String getTarg_translate() {
        return targ_translate;
    }

    public void setTarg_translate(String targ_translate) {
        this.targ_translate = targ_translate;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYinwen() {
        return yinwen;
    }

    public void setYinwen(String yinwen) {
        this.yinwen = yinwen;
    }
}
