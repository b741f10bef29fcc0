/*
 * Sets the comment type of CommentThreadBean to Comment_Tw and passes all four constructor
 * arguments straight through to it.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

public class MyCommentBean_Tw extends CommentThreadBean<Comment_Tw> {
    public MyCommentBean_Tw(String header, String name, String time, List<Comment_Tw> comments) {
        super(header, name, time, comments);
    }
}
