/*
 * A shared view of any result that reports a comment count and a list of comments.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;

public interface CommentsContainer {
    int getCommentCount();

    ArrayList<Comment> getComments();
}
