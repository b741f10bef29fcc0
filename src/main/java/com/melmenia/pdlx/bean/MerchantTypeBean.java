/*
 * Gson fills data with businesses. Each DataBean keeps a name, a description, an image, a text
 * want_to_go_num and the place fields tel, address, lng and lat, all read only through getters.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/reserve/business: {data:[business]}.
 */
public class MerchantTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String desc;
        private String img;
        /**
         * Arrives as text: showing it needs no conversion, but counting with it does.
         */
        private String want_to_go_num;
        private String tel;
        private String address;
        /**
         * lng and lat stay strings here, while MarkerBean needs them as doubles.
         */
        private String lng;
        private String lat;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getWant_to_go_num() {
            return want_to_go_num;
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
