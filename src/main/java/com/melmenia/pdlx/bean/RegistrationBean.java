/*
 * Holds one registrant's number, name, phone, ID card, remark and child flag, passes it between
 * Android components as a Parcelable, and flattens it into caret-joined text for orders. The
 * Parcel constructor reads the six strings in the same order writeToParcel writes them, and
 * Android reaches that constructor through CREATOR. Adding or moving a field means changing both
 * methods in step. getStr gives the three-field form, and toString extends it with the remark and
 * child flag.
 */
package com.melmenia.pdlx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One registrant of a line or walk order. is_child is "0" for an adult, "1" for a child and null for
 * walk registrants.
 */
public class RegistrationBean implements Parcelable {
    private String num;
    private String name;
    private String phone;
    private String idcard;
    private String remark;
    private String is_child;

    public RegistrationBean() {
    }

    public RegistrationBean(String num, String name, String phone, String idcard, String remark, String is_child) {
        this.num = num;
        this.name = name;
        this.phone = phone;
        this.idcard = idcard;
        this.remark = remark;
        this.is_child = is_child;
    }

    /**
     * Parcel strings carry no keys, so the reads must follow writeToParcel's order exactly; a
     * swapped pair would quietly fill the wrong fields.
     */
    protected RegistrationBean(Parcel in) {
        num = in.readString();
        name = in.readString();
        phone = in.readString();
        idcard = in.readString();
        remark = in.readString();
        is_child = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(idcard);
        dest.writeString(remark);
        dest.writeString(is_child);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires a static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<RegistrationBean> CREATOR = new Creator<RegistrationBean>() {
        @Override
        public RegistrationBean createFromParcel(Parcel in) {
            return new RegistrationBean(in);
        }

        @Override
        public RegistrationBean[] newArray(int size) {
            return new RegistrationBean[size];
        }
    };

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_child() {
        return is_child;
    }

    public void setIs_child(String is_child) {
        this.is_child = is_child;
    }

    /**
     * The walk order's record of this registrant: name^phone^idcard.
     */
    public String getStr() {
        // Null fields are joined as the text "null", and a caret inside a field shifts every later
        // split position; e.g. name A, phone 1, idcard X gives "A^1^X".
        return name + "^" + phone + "^" + idcard;
    }

    /**
     * The line order's record of this registrant: name^phone^idcard^remark^is_child.
     */
    @Override
    public String toString() {
        // Appends two more fields to getStr's three, so with an empty remark and is_child "0" the
        // example above becomes "A^1^X^^0".
        return getStr() + "^" + remark + "^" + is_child;
    }
}
