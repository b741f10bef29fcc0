/*
 * Gson fills data with products. Each DataBean keeps price and sell_num as text, type as an int,
 * and tel, address, lng and lat for the product's place. Only getters exist.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/reserve/product: {data:[product]}. type 2 is a hotel.
 */
public class LocalSpecialGridBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String img;
        private String desc;
        private String price;
        /**
         * sell_num is text like price, so totals or sorting need parsing first.
         */
        private String sell_num;
        private int type;
        private String tel;
        private String address;
        /**
         * lng and lat are strings here; to place the product on a map they must first be parsed to
         * numbers, the form in which MarkerBean holds them as doubles.
         */
        private String lng;
        private String lat;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public String getSell_num() {
            return sell_num;
        }

        public int getType() {
            return type;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
