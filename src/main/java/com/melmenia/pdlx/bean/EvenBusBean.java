package com.melmenia.pdlx.bean;

/**
 * Sticky EventBus message carrying a search word to LocalTypeAct.
 */
public class EvenBusBean {
    private String msg;

    public EvenBusBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
