/*
 * Holds one comment as six strings: commentId, two id/name pairs (userNameId with userName, and
 * comNameId with comName), and the comment text. The constructor sets all six fields, and each
 * field has a plain getter and setter. Nothing is checked or derived, so nulls and empty strings
 * are stored as given.
 */
package com.melmenia.pdlx.bean;

public class Comment_Tw {

    private String commentId;
    private String userNameId;
    private String comNameId;
    private String comment;
    private String userName;
    private String comName;

    /**
     * The argument order is the three ids, then the text, then the two names; all six are Strings,
     * so a swapped argument still compiles.
     */
    public Comment_Tw(String commentId, String userNameId, String comNameId, String comment, String userName, String comName) {
        this.commentId = commentId;
        this.userNameId = userNameId;
        this.comNameId = comNameId;
        this.comment = comment;
        this.userName = userName;
        this.comName = comName;
    }


    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserNameId() {
        return userNameId;
    }

    public void setUserNameId(String userNameId) {
        this.userNameId = userNameId;
    }

    public String getComNameId() {
        return comNameId;
    }

    public void setComNameId(String comNameId) {
        this.comNameId = comNameId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }
}
