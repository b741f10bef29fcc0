/*
 * Gson fills data with DataBean pairs, each an int id and a name. Both levels offer only getters,
 * so the parsed tags are read-only.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/line/tags: {data:[{id,name}]}.
 */
public class LineTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
