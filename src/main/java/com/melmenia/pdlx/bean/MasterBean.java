/*
 * Immutable row holding a header image, a nick and two counts, all set by the constructor with no
 * setters.
 */
package com.melmenia.pdlx.bean;

/**
 * A travel master row; the counts are text.
 */
public class MasterBean {
    private String header;
    private String nick;
    /**
     * commentNum and dianZanNum are strings with no setters, so the row cannot be updated in
     * place; a changed count needs a new MasterBean.
     */
    private String commentNum;
    private String dianZanNum;

    public MasterBean(String header, String nick, String commentNum, String dianZanNum) {
        this.header = header;
        this.nick = nick;
        this.commentNum = commentNum;
        this.dianZanNum = dianZanNum;
    }

    public String getHeader() {
        return header;
    }

    public String getNick() {
        return nick;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getDianZanNum() {
        return dianZanNum;
    }
}
