/*
 * Carries the text of a comment as one string, set only in the constructor.
 */
package com.valsatec.go90.enterprise.model;

public class CommentPost {
    private String commentString;

    public CommentPost(String commentString) {
        this.commentString = commentString;
    }

    public String getCommentString() {
        return this.commentString;
    }
}
