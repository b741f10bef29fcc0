package com.melmenia.pdlx.bean;

/**
 * Sticky EventBus message carrying a search word to MerchantTypeAct. Kept apart from EvenBusBean
 * because EventBus routes by class.
 */
public class EvenBusBean_Merchant {
    private String msg;

    public EvenBusBean_Merchant(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
