/*
 * Result of posting a comment: the id of the new comment plus a comment count and list. The count
 * and list are exposed through CommentsContainer, so callers can handle this like other comment
 * results.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;

public class CommentPostResult implements CommentsContainer {
    private int commentCount;
    private String commentPid;
    private ArrayList<Comment> comments;

    public String getCommentPid() {
        return this.commentPid;
    }

    @Override // com.valsatec.go90.enterprise.model.CommentsContainer
    public int getCommentCount() {
        return this.commentCount;
    }

    @Override // com.valsatec.go90.enterprise.model.CommentsContainer
    public ArrayList<Comment> getComments() {
        return this.comments;
    }
}
