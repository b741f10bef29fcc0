package com.melmenia.pdlx.bean;

import java.util.List;

/**
 * A comment thread: the commenter's header, name and time, then the comments, of which element 0
 * is the top-level comment and the rest its replies. The list is kept by reference, so callers
 * append replies to it.
 */
public abstract class CommentThreadBean<C> {
    private String header;
    private String name;
    private String time;
    private List<C> comments;

    public CommentThreadBean(String header, String name, String time, List<C> comments) {
        this.header = header;
        this.name = name;
        this.time = time;
        this.comments = comments;
    }

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public List<C> getComments() {
        return comments;
    }
}
