/*
 * Specialises CommentThreadBean to TravelCircleComment replies; the constructor passes header,
 * name, time and the reply list straight to the parent.
 */
package com.melmenia.pdlx.bean;

import java.util.List;

public class TravelCircleCommentBean extends CommentThreadBean<TravelCircleComment> {
    public TravelCircleCommentBean(String header, String name, String time, List<TravelCircleComment> comments) {
        super(header, name, time, comments);
    }
}
