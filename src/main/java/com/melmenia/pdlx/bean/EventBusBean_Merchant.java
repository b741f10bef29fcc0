package com.melmenia.pdlx.bean;

/**
 * Sticky EventBus message carrying a search word to MerchantTypeAct. Kept apart from EventBusBean
 * because EventBus routes by class.
 */
public class EventBusBean_Merchant {
    private String msg;

    public EventBusBean_Merchant(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
