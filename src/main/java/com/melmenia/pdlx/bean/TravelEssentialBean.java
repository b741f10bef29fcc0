/*
 * Gson target for the essential-post list; DataBean has no constructor or setters, so its values
 * come only from deserialization, and view_num is kept as text.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/user/essential: {data:[{id,title,view_num,img}]}.
 */
public class TravelEssentialBean {
    /**
     * Null when the response carries no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String view_num;
        private String img;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getView_num() {
            return view_num;
        }

        public String getImg() {
            return img;
        }
    }
}
