/*
 * Gson fills data with categories, each a DataBean of an int id, a name and an icon string. With
 * only getters the parsed list is read-only, and data is null if the key is absent.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of the business and product category lists: {data:[{id,name,icon}]}.
 */
public class MerchantGridBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
