/*
 * Gson fills data with lines. Each DataBean carries text fields, prices as strings, counts and
 * flags as ints, and two nested NameBean objects for tag and city. Only getters exist, so the
 * whole parsed tree is read-only.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/line: {data:[line]}. Prices are text, counts numbers.
 */
public class LinBean {
    /**
     * Null when the response has no data key, because Gson leaves absent fields unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String img;
        private String desc;
        /**
         * price, discount_price and child_price are all text, so picking or comparing prices needs
         * parsing first.
         */
        private String price;
        private String discount_price;
        private int is_discount;
        private String child_price;
        /**
         * start_at and end_at are kept as unparsed text.
         */
        private String start_at;
        private String end_at;
        private int total_periods;
        private String lowest;
        private int lowest_copies;
        private int total_copies;
        private int days;
        /**
         * tag and city are nested JSON objects reduced to a name each. Either is null when its key
         * is absent, so a call such as getTag().getName() needs a null check first.
         */
        private NameBean tag;
        private NameBean city;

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

        public String getDiscount_price() {
            return discount_price;
        }

        public int getIs_discount() {
            return is_discount;
        }

        public String getChild_price() {
            return child_price;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public int getTotal_periods() {
            return total_periods;
        }

        public String getLowest() {
            return lowest;
        }

        public int getLowest_copies() {
            return lowest_copies;
        }

        public int getTotal_copies() {
            return total_copies;
        }

        public int getDays() {
            return days;
        }

        public NameBean getTag() {
            return tag;
        }

        public NameBean getCity() {
            return city;
        }

        /**
         * Only name is mapped, and Gson ignores any other keys in the nested object.
         */
        public static class NameBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
