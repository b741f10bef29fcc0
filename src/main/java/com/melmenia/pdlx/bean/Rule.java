/*
 * Plain holder that Gson fills from the rule response; hotel, goods and line each wrap one content
 * string, and any part missing from the JSON stays null, so a chain such as
 * getData().getLine().getContent() needs a check at each step.
 */
package com.melmenia.pdlx.bean;

/**
 * Gson shape of /api/getRule: {data:{hotel:{content},goods:{content},line:{content}}}.
 */
public class Rule {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Content hotel;
        private Content goods;
        private Content line;

        public Content getHotel() {
            return hotel;
        }

        public Content getGoods() {
            return goods;
        }

        public Content getLine() {
            return line;
        }

        public static class Content {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
