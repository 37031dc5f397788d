/*
 * Builds the comment list from a profile's comments. setComments drops null entries and comments
 * without an author, then hands the rest to the base adapter, which binds each row through the row
 * view's setContent. The two tap listeners are attached when a row view is created, not on each
 * bind, so recycled rows keep them for whatever comment they show next.
 */
package com.valsatec.go90.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.Comment;
import com.valsatec.go90.enterprise.view.CommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a profile, one row each, and a progress row while the next page loads. Comments
 * without an author are left out, since a comment row needs its author. Taps on an author and on
 * a comment text go to the listeners, which may be null.
 */
public class CommentsAdapter extends ItemListAdapter<Comment> {
    private final CommentItemView.OnAuthorClickListener authorClickListener;
    private final CommentItemView.OnTextClickListener textClickListener;

    public CommentsAdapter(LayoutInflater inflater, CommentItemView.OnAuthorClickListener authorClickListener,
                           CommentItemView.OnTextClickListener textClickListener) {
        super(inflater);
        this.authorClickListener = authorClickListener;
        this.textClickListener = textClickListener;
    }

    /**
     * Replaces the rows with the comments that have an author, in list order. Null empties the
     * list.
     */
    public void setComments(List<Comment> comments) {
        // A fresh list, so the caller's list is never changed or kept. With [c1, c2 without
        // author, null], only c1 is shown.
        List<Comment> shown = new ArrayList<>();
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment != null && comment.getAuthor() != null) {
                    shown.add(comment);
                }
            }
        }
        setItems(shown);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_comment;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createItemViewHolder(parent, viewType);
        CommentItemView itemView = (CommentItemView) holder.itemView;
        // Set once per created view. A null listener is passed on as it is.
        itemView.setAuthorClickedListener(authorClickListener);
        itemView.setTextClickedListener(textClickListener);
        return holder;
    }
}
