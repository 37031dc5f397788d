/*
 * Shows, refreshes, pages through, posts, deletes and flags comments for one profile id, fetched
 * through an injected CommentRepository. Each request's continuation runs on the UI thread and
 * ends in handleCommentsResult, which feeds appendComments and the series comment count, or else
 * shows an error view or dialog. The comments list is the shared accumulator: full loads, posts
 * and deletes clear it and refill it, and pagination appends to it. View fields are bound by the
 * generated view binding, so methods that touch views need onViewCreated to have run. Focus on the
 * comment field drives setPostExpanded, which resizes the post area and notifies an optional
 * OnPostExpandListener.
 */
package com.valsatec.go90.enterprise.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.BaseActivity;
import com.valsatec.go90.enterprise.adapter.CommentsAdapter;
import com.valsatec.go90.enterprise.data.CommentRepository;
import com.valsatec.go90.enterprise.events.AnalyticsConfig;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.KeyboardUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Comment;
import com.valsatec.go90.enterprise.model.CommentPostResult;
import com.valsatec.go90.enterprise.model.CommentsContainer;
import com.valsatec.go90.enterprise.model.CommentsResult;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.view.CommentItemView;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;
import com.valsatec.go90.enterprise.view.RefreshLayout;

import java.util.ArrayList;

import javax.inject.Inject;

public class CommentsFragment extends PlaybackBrowseFragment implements SwipeRefreshLayout.OnRefreshListener, CommentItemView.OnTextClickListener, InfiniteScrollHelper.PaginationListener {
    private static final String TAG = CommentsFragment.class.getSimpleName();
    @Inject
    AnalyticsConfig analyticsConfig;
    @BindView(R.id.rlButtonContainer)
    RelativeLayout buttonContainer;
    /**
     * Comments shown so far, in display order; stays null until the first non-empty batch arrives.
     * It lives on the fragment rather than the view, so onViewCreated can redisplay it after the
     * view is rebuilt.
     */
    private ArrayList<Comment> comments;
    @BindView(R.id.rvComments)
    RecyclerView commentsList;
    private CommentsAdapter adapter;
    @BindView(R.id.llEmptyComments)
    LinearLayout empty;
    @BindView(R.id.tvErrorComments)
    TextView error;
    private InfiniteScrollHelper scrollHelper;
    /**
     * Id passed to every repository call and used in analytics URIs; set from the arguments in
     * onCreate unless loadVideoComments set it first.
     */
    private String profileId;
    private OnPostExpandListener focusListener;
    @BindView(R.id.etNewComment)
    EditText newComment;
    @BindView(R.id.rlOuterLayout)
    RelativeLayout outerLayout;
    @BindView(R.id.rlPostContainer)
    ViewGroup postContainer;
    @BindView(R.id.srlRefreshLayout)
    RefreshLayout refreshLayout;
    @Inject
    CommentRepository repository;

    @Inject
    Session session;

    public interface OnPostExpandListener {
        void onPostExpandChanged(boolean expanded);
    }

    /**
     * Creates a fragment without ShowButtons, so a focused comment field fills its parent and the
     * button row stays hidden.
     */
    public static CommentsFragment newInstance(String profileId) {
        Bundle args = new Bundle(1);
        args.putString("ProfileId", profileId);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a background color, applied in onViewCreated, and ShowButtons, which makes the expanded
     * post area twice comment_height with the cancel and post buttons visible.
     */
    public static CommentsFragment newInstanceWithColor(String profileId, int color) {
        Bundle args = new Bundle(3);
        args.putString("ProfileId", profileId);
        args.putInt("BackgroundColor", color);
        args.putBoolean("ShowButtons", true);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the fragment to another video's comments and reloads them; loadComments touches
     * refreshLayout, so the view must already be bound.
     */
    public void loadVideoComments(AbsVideo video) {
        this.profileId = video.getId();
        clearCommentFocus();
        loadComments();
    }

    public void setFocusListener(OnPostExpandListener listener) {
        this.focusListener = listener;
    }

    /**
     * Losing focus also fires onEditFocused, which collapses the post area.
     */
    public void clearCommentFocus() {
        if (this.newComment != null) {
            this.newComment.clearFocus();
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Go90Application.getInstance().getComponent().inject(this);
        // The null check keeps a profile id set by loadVideoComments before onCreate from being
        // overwritten by the argument.
        if (!ContextUtils.isEditMode() && this.profileId == null) {
            this.profileId = getArguments().getString("ProfileId");
        }
    }

    @Override
    public boolean hasSeasons() {
        return false;
    }

    @Override
    public String getTitle() {
        // Shows the plain title while a page is loading or the list is empty; otherwise picks the
        // plural form by count, e.g. 5 gives the x_comments string for 5. The adapter is created
        // in onViewCreated, so this needs the view.
        int count = this.adapter.getItemCount();
        if (this.adapter.isLoadingMore() || count == 0) {
            return getString(R.string.comments);
        }
        return getResources().getQuantityString(R.plurals.x_comments, count, count);
    }

    /**
     * Bound by the view binding to focus changes on the comment field; it reads the field's
     * current focus instead of a parameter, so gaining focus expands the post area and shows the
     * keyboard, and losing it collapses the area and hides it.
     */
    @OnFocusChange({2131689983})
    void onEditFocused() {
        if (this.newComment != null) {
            if (this.newComment.isFocused()) {
                setPostExpanded(true);
                KeyboardUtils.showSoftInput(getContext(), this.newComment);
                return;
            }
            setPostExpanded(false);
            KeyboardUtils.hideSoftInput(getContext(), this.newComment);
        }
    }

    // Users without an e-mail are sent to the account dialog instead of getting the input focus
    @OnTouch({2131689983, 2131689976})
    boolean onCommentTouch(MotionEvent event) {
        if (!this.session.isEmailUnset()) {
            return false;
        }
        // Every event of the gesture is consumed, but the dialog opens only on ACTION_UP, so one
        // tap shows it once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((BaseActivity) getActivity()).showAccountRequiredDialog();
        }
        return true;
    }

    /**
     * Focusing the field triggers onEditFocused, which expands the post area.
     */
    @OnClick({2131689976})
    void onStartConversationClick() {
        this.newComment.requestFocus();
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    /**
     * Wires the adapter and pagination helper to the new list view, then either loads from the
     * server or redisplays comments kept on the fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter = new CommentsAdapter(LayoutInflater.from(getContext()), null, this);
        this.commentsList.setAdapter(this.adapter);
        this.scrollHelper = new InfiniteScrollHelper(this.commentsList, this);
        if (!ContextUtils.isEditMode() && getArguments().containsKey("BackgroundColor")) {
            this.outerLayout.setBackgroundColor(getArguments().getInt("BackgroundColor"));
        }
        if (this.comments == null || this.comments.isEmpty()) {
            loadComments();
        } else {
            // Re-display the comments kept from the previous view
            ArrayList<Comment> restored = new ArrayList<>(this.comments);
            // appendComments adds into this.comments, so the list is copied and emptied first;
            // appending it to itself would duplicate every entry.
            this.comments.clear();
            appendComments(restored);
        }
    }

    /**
     * Passes the comments already loaded so the repository can continue after them. A failure
     * stops further paging; a success appends the new page.
     */
    @Override
    public void onLoadMore() {
        this.adapter.setLoadingMore(true);
        this.repository.loadMoreComments(this.profileId, this.comments).continueWith(new Continuation<CommentsResult, Void>() {
            @Override
            public Void then(Task<CommentsResult> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(CommentsFragment.TAG, "Error paginating comments", task.getError());
                    CommentsFragment.this.adapter.setLoadingMore(false);
                    CommentsFragment.this.scrollHelper.setHasMore(false);
                } else {
                    CommentsFragment.this.handleCommentsResult(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * True only while both views exist and either a full refresh or a page load is running; before
     * the view is bound it reports false.
     */
    @Override
    public boolean isLoading() {
        return !(this.refreshLayout == null || this.adapter == null || (!this.refreshLayout.isRefreshing() && !this.adapter.isLoadingMore()));
    }

    @OnClick({2131689979})
    public void cancelPost() {
        clearCommentFocus();
        this.buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Whitespace-only text is ignored. The field is cleared and collapsed right away, without
     * waiting for the server.
     */
    @OnClick({2131689981})
    public void postComment() {
        String commentText = this.newComment.getText().toString().trim();
        if (!TextUtils.isEmpty(commentText)) {
            this.refreshLayout.setRefreshing(true);
            this.repository.postComment(this.profileId, commentText).continueWith(new Continuation<CommentPostResult, Void>() {
                @Override
                public Void then(Task<CommentPostResult> task) throws Exception {
                    // The result can arrive after unbind has nulled the views; returning here
                    // keeps the callback off cleared fields.
                    if (CommentsFragment.this.refreshLayout == null) {
                        return null;
                    }
                    CommentsFragment.this.refreshLayout.setRefreshing(false);
                    if (task.isFaulted()) {
                        CommentsFragment.this.showMessageDialog(R.string.post_failed_message);
                    } else {
                        // The post result is treated as the full list, so earlier comments are
                        // dropped before appending it.
                        if (CommentsFragment.this.comments != null) {
                            CommentsFragment.this.comments.clear();
                        }
                        CommentsFragment.this.handleCommentsResult(task.getResult());
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            String gaSafeCommentUri = buildCommentUri().toString();
            Uri.Builder commentUri = buildCommentUri();
            EventFactory.appendParameters(commentUri, this.analyticsConfig.getParameters("oncue.app.ui-UIEvent-2.0.1"));
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "postComment", EventFactory.createEvent(gaSafeCommentUri, commentUri.toString(), null, 0L, null));
            this.newComment.setText(null);
            clearCommentFocus();
            this.buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Full reload: shows the refresh spinner, requests the first page and replaces the list. On
     * failure only the error text stays visible and paging stops.
     */
    private void loadComments() {
        this.refreshLayout.setRefreshing(true);
        // Emptied before the request so the result replaces the list instead of adding to it.
        if (this.comments != null) {
            this.comments.clear();
        }
        this.repository.getComments(this.profileId).continueWith(new Continuation<CommentsResult, Void>() {
            @Override
            public Void then(Task<CommentsResult> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.error(CommentsFragment.TAG, "Error fetching comments", task.getError());
                    CommentsFragment.this.commentsList.setVisibility(View.GONE);
                    CommentsFragment.this.empty.setVisibility(View.GONE);
                    CommentsFragment.this.error.setVisibility(View.VISIBLE);
                    CommentsFragment.this.refreshLayout.setRefreshing(false);
                    CommentsFragment.this.adapter.setLoadingMore(false);
                    CommentsFragment.this.scrollHelper.setHasMore(false);
                } else {
                    CommentsFragment.this.handleCommentsResult(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Skipped when the fragment is no longer attached to an activity.
     */
    private void showMessageDialog(int messageId) {
        if (getActivity() != null) {
            DialogUtils.showDialog(new AlertDialog.Builder(getActivity()).setMessage(messageId).setPositiveButton(R.string.ok, null));
        }
    }

    /**
     * Merges one batch into the list and chooses which of the list, empty and error views is
     * shown, then stops both loading indicators.
     */
    private void appendComments(ArrayList<Comment> comments) {
        // An empty or null batch marks the end of paging. The empty view appears only when nothing
        // has been loaded at all; otherwise the existing list stays shown.
        if (comments == null || comments.isEmpty()) {
            this.scrollHelper.setHasMore(false);
            if (this.comments == null || this.comments.isEmpty()) {
                this.commentsList.setVisibility(View.GONE);
                this.error.setVisibility(View.GONE);
                this.empty.setVisibility(View.VISIBLE);
            } else {
                this.empty.setVisibility(View.GONE);
                this.error.setVisibility(View.GONE);
                this.commentsList.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.comments == null) {
                this.comments = new ArrayList();
            }
            this.comments.addAll(comments);
            this.scrollHelper.setHasMore(true);
            this.empty.setVisibility(View.GONE);
            this.error.setVisibility(View.GONE);
            this.commentsList.setVisibility(View.VISIBLE);
        }
        // Passes the whole accumulated list, which is still null if no comment was ever loaded.
        this.adapter.setComments(this.comments);
        this.refreshLayout.setRefreshing(false);
        this.adapter.setLoadingMore(false);
    }

    /**
     * Tapping a comment's text asks for confirmation: the user's own comment can be deleted, any
     * other comment can be flagged.
     */
    @Override
    public void onTextClick(final Comment comment) {
        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(getContext());
        // A comment with no author id is treated as someone else's and offered for flagging.
        if (comment.getAuthorProfileId() == null || !comment.getAuthorProfileId().equals(this.session.getProfileId())) {
            confirmationDialog.setMessage(R.string.confirm_flag_comment).setPositiveButton(R.string.flag_comment, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommentsFragment.this.flagComment(comment);
                }
            }).setNegativeButton(R.string.cancel, null);
        } else {
            confirmationDialog.setMessage(R.string.confirm_delete_comment).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommentsFragment.this.deleteComment(comment);
                }
            }).setNegativeButton(R.string.cancel, null);
        }
        DialogUtils.showDialog(confirmationDialog);
    }

    /**
     * Deletes by the comment's own id; the response carries the full list, which replaces the
     * current one.
     */
    private void deleteComment(final Comment comment) {
        this.refreshLayout.setRefreshing(true);
        this.repository.deleteComment(comment.getCommentProfileId()).continueWith(new Continuation<CommentsResult, Void>() {
            @Override
            public Void then(Task<CommentsResult> task) throws Exception {
                // The result can arrive after unbind has nulled the views; returning here keeps
                // the callback off cleared fields.
                if (CommentsFragment.this.refreshLayout == null) {
                    return null;
                }
                CommentsFragment.this.refreshLayout.setRefreshing(false);
                if (task.isFaulted()) {
                    CommentsFragment.this.showMessageDialog(R.string.delete_comment_failed_message);
                } else {
                    if (CommentsFragment.this.comments != null) {
                        CommentsFragment.this.comments.clear();
                    }
                    CommentsFragment.this.handleCommentsResult(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void flagComment(final Comment comment) {
        String commentUrl = buildCommentUri().toString();
        // The analytics event is queued before the request, so it is sent whether or not flagging
        // succeeds; both URIs are the plain comment URI.
        BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "flagComment", EventFactory.createEvent(commentUrl, commentUrl, null, 0L, null));
        this.repository.flagComment(comment.getCommentProfileId()).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    CommentsFragment.this.showMessageDialog(R.string.flag_comment_failed_message);
                } else {
                    CommentsFragment.this.showMessageDialog(R.string.comment_flagged);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * getSeriesActivity comes from the superclass; the server-reported total goes to it
     * independently of how many comments are shown.
     */
    private void handleCommentsResult(CommentsContainer commentsResult) {
        appendComments(commentsResult.getComments());
        getSeriesActivity().setCommentCount(commentsResult.getCommentCount());
    }

    /**
     * Collapsed: one comment_height. Expanded with ShowButtons: twice that, buttons shown.
     * Expanded without ShowButtons: fills the parent, buttons hidden. The listener hears every
     * change.
     */
    private void setPostExpanded(boolean expanded) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.postContainer.getLayoutParams();
        if (!expanded) {
            // Collapsed height is comment_height. Expanded with buttons is twice that, e.g. 48px
            // becomes 96px.
            params.height = getResources().getDimensionPixelSize(R.dimen.comment_height);
        } else if (getArguments().getBoolean("ShowButtons", false)) {
            params.height = getResources().getDimensionPixelSize(R.dimen.comment_height) * 2;
            this.buttonContainer.setVisibility(View.VISIBLE);
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.buttonContainer.setVisibility(View.GONE);
        }
        this.postContainer.setLayoutParams(params);
        if (this.focusListener != null) {
            this.focusListener.onPostExpandChanged(expanded);
        }
    }

    private Uri.Builder buildCommentUri() {
        Uri.Builder eventUriBuilder = new Uri.Builder();
        eventUriBuilder.scheme("app").authority("comment").appendQueryParameter("id", this.profileId);
        return eventUriBuilder;
    }

    /**
     * Sizes the post area again from the current configuration's resources, keeping it expanded
     * while the field has focus. The host calls this after a configuration change.
     */
    public void updateLayout() {
        if (this.postContainer != null) {
            setPostExpanded(hasCommentFocus());
        }
    }

    /**
     * False before the view is bound or after unbind.
     */
    public boolean hasCommentFocus() {
        return this.newComment != null && this.newComment.hasFocus();
    }
}
