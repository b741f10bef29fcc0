/*
 * Gson fills this holder from the response: data is the list of addresses and each DataBean is one
 * address. Only is_default has a setter, so it is the one field that can change after parsing.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * Gson shape of /api/user/delivery: {data:[address]}. is_default is 1 for the default address.
 */
public class AddressBean {
    private List<DataBean> data;

    /**
     * Stays null if the response has no data key, because Gson leaves absent fields unset and
     * nothing here initialises the list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String phone;
        private String address;
        private int is_default;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public int getIs_default() {
            return is_default;
        }

        /**
         * Changes only this entry; nothing here touches the is_default flags of the other
         * addresses in the list.
         */
        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
