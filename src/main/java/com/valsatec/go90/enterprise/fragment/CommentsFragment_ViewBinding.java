/*
 * Binds CommentsFragment's views and listeners on top of the fields the PlaybackBrowseFragment
 * binding sets up. The comment field gets a focus listener and a touch listener, the
 * start-conversation view gets a click listener and the same touch listener, and the cancel and
 * post views get click listeners, each forwarding to a fragment method. The views that received
 * listeners are kept in fields so unbind can remove the listeners after the superclass unbind and
 * after clearing the fragment's view fields. findRequiredView fails with the given description
 * when an id is missing from the layout.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.RefreshLayout;

public class CommentsFragment_ViewBinding<T extends CommentsFragment> extends PlaybackBrowseFragment_ViewBinding<T> {
    private View cancelView;
    private View editCommentView;
    private View postView;
    private View startConversationView;

    public CommentsFragment_ViewBinding(final T target, View source) {
        super(target, source);
        // The comment field takes both a focus listener and a touch listener. A true result from
        // onCommentTouch consumes the touch before the field can take focus.
        View view = Utils.findRequiredView(source, R.id.etNewComment, "field 'newComment', method 'onEditFocused', and method 'onCommentTouch'");
        target.newComment = Utils.castView(view, R.id.etNewComment, "field 'newComment'", EditText.class);
        // Kept so unbind can remove both listeners from the comment field.
        this.editCommentView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onEditFocused();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onCommentTouch(event);
            }
        });
        target.empty = Utils.findRequiredViewAsType(source, R.id.llEmptyComments, "field 'empty'", LinearLayout.class);
        target.commentsList = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'commentsList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srlRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.tvErrorComments, "field 'error'", TextView.class);
        target.postContainer = Utils.findRequiredViewAsType(source, R.id.rlPostContainer, "field 'postContainer'", ViewGroup.class);
        target.outerLayout = Utils.findRequiredViewAsType(source, R.id.rlOuterLayout, "field 'outerLayout'", RelativeLayout.class);
        target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.rlButtonContainer, "field 'buttonContainer'", RelativeLayout.class);
        // Click and touch share this view; when onCommentTouch returns true the touch is consumed,
        // so the click, and with it the focus request, does not happen.
        view = Utils.findRequiredView(source, R.id.tvStartConversation, "method 'onStartConversationClick' and method 'onCommentTouch'");
        this.startConversationView = view;
        // The debouncing listener ignores a click that follows another too quickly, so a double
        // tap calls the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartConversationClick();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onCommentTouch(event);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCommentCancel, "method 'cancelPost'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelPost();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCommentPost, "method 'postComment'");
        this.postView = view;
        // Debouncing also keeps a fast double tap from posting the same comment twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.postComment();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is taken before super.unbind so the fields below are cleared on the same
        // fragment.
        CommentsFragment target = (CommentsFragment) this.target;
        super.unbind();
        target.newComment = null;
        target.empty = null;
        target.commentsList = null;
        target.refreshLayout = null;
        target.error = null;
        target.postContainer = null;
        target.outerLayout = null;
        target.buttonContainer = null;
        // Listeners are detached so the views no longer call into a fragment whose view fields are
        // null.
        this.editCommentView.setOnFocusChangeListener(null);
        this.editCommentView.setOnTouchListener(null);
        this.editCommentView = null;
        this.startConversationView.setOnClickListener(null);
        this.startConversationView.setOnTouchListener(null);
        this.startConversationView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.postView.setOnClickListener(null);
        this.postView = null;
    }
}
