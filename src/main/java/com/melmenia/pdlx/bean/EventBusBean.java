package com.melmenia.pdlx.bean;

/**
 * Sticky EventBus message carrying a search word to LocalTypeAct.
 */
public class EventBusBean {
    private String msg;

    public EventBusBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
