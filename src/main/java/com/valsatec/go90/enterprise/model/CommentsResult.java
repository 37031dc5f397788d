/*
 * Holds a comment count and a list of comments, read through CommentsContainer. The count is its
 * own field and is not derived from the list's size.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;

public class CommentsResult implements CommentsContainer {
    private int commentCount;
    private ArrayList<Comment> comments;

    @Override // com.valsatec.go90.enterprise.model.CommentsContainer
    public ArrayList<Comment> getComments() {
        return this.comments;
    }

    @Override // com.valsatec.go90.enterprise.model.CommentsContainer
    public int getCommentCount() {
        return this.commentCount;
    }
}
