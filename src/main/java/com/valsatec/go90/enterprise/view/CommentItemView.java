/*
 * Shows one comment as a single styled line: author name, comment text, then a formatted
 * timestamp, next to the author's avatar. Dependencies are injected in every constructor and child
 * views are bound in onFinishInflate, and setContent must come after both. The spans and the base
 * text color change when the author id matches the session's profile id, ignoring case. A click
 * and a long click on two views are forwarded to listeners set by the caller, with the author or
 * the whole comment.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.model.AbsPerson;
import com.valsatec.go90.enterprise.model.Comment;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.util.ImageLoader;
import com.valsatec.go90.enterprise.util.SpanFactory;
import com.valsatec.go90.enterprise.util.TimeFormatter;

import javax.inject.Inject;

public class CommentItemView extends RelativeLayout implements ContentView<Comment> {

    private static final String TAG = CommentItemView.class.getSimpleName();

    public interface OnTextClickListener {
        void onTextClick(Comment comment);
    }

    public interface OnAuthorClickListener {
        void onAuthorClick(Profile profile);
    }

    @Inject
    ImageLoader imageLoader;
    @Inject
    Session session;
    @Inject
    SpanFactory spanFactory;

    @BindView(R.id.tvCommentText) TextView commentText;
    @BindView(R.id.civCommentImage) CircleImageView commentImage;

    /**
     * Null until setContent runs, so both click handlers check it before calling a listener.
     */
    private Comment comment;

    private OnAuthorClickListener authorClickListener;
    private OnTextClickListener textClickListener;

    public CommentItemView(Context context) {
        super(context);
        initInjection();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjection();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInjection();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInjection();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    private void initInjection() {
        Go90Application.getInstance().getComponent().inject(this);
    }

    public void setAuthorClickedListener(OnAuthorClickListener listener) {
        this.authorClickListener = listener;
    }

    public void setTextClickedListener(OnTextClickListener listener) {
        this.textClickListener = listener;
    }

    @Override
    public void setContent(Comment content) {
        this.comment = content;

        AbsPerson author = this.comment.getAuthor();

        // Fail fast when a comment without an author is bound to this view.
        if (author == null) {
            throw new IllegalArgumentException("Please ensure that you only use this method for comments that have authors. If the comment has no author, it should be hydrated and / or this view should just be hidden.");
        }

        Context context = getContext();

        String authorTitle = author.getTitle();
        String commentText = this.comment.getCommentString();
        String timestamp = TimeFormatter.format(context, this.comment.getTimestamp());

        // Start of the timestamp, counting the two-space separators. Example: author "Ann" (3) and
        // text "Hi" (2) give 3+2+2+2 = 9, and in "Ann  Hi  " index 9 is right after the second
        // separator.
        int timeStart = authorTitle.length() + 2 + commentText.length() + 2;

        // The separators must stay exactly two spaces each, or the offsets in timeStart and the
        // time spans would fall on the wrong characters.
        String wholeString = authorTitle + "  " + commentText + "  " + timestamp;
        SpannableString spanTarget = new SpannableString(wholeString);

        // The author id is dereferenced here, so an author without an id throws a
        // NullPointerException.
        boolean ownComment = author.getId().equalsIgnoreCase(session.getProfileId());

        // Three spans cover the author name at 0 to its length, and two cover the timestamp from
        // timeStart. The comment text between them gets no span and takes only the base color set
        // below.
        spanTarget.setSpan(spanFactory.createAuthorSpan(), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTarget.setSpan(ownComment
                ? spanFactory.createOwnAuthorColorSpan(context)
                : spanFactory.createAuthorColorSpan(context), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTarget.setSpan(spanFactory.createAuthorStyleSpan(), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTarget.setSpan(spanFactory.createTimeSpan(), timeStart, timeStart + timestamp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTarget.setSpan(ownComment
                ? spanFactory.createOwnTimeColorSpan(context)
                : spanFactory.createTimeColorSpan(context), timeStart, timeStart + timestamp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Base color for the whole line: dark grey for the user's own comments, light gray for
        // others. The color spans above override it on the name and timestamp.
        this.commentText.setTextColor(ContextCompat.getColor(context, ownComment
                ? R.color.dark_grey
                : R.color.light_gray));

        this.commentText.setText(spanTarget);

        loadAuthorAvatar(author);
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(2131690009)
    public void authorClicked() {
        // Nothing is sent before a comment is bound, or if the bound comment has no author.
        if (this.authorClickListener != null && comment != null && comment.getAuthor() != null) {
            this.authorClickListener.onAuthorClick(comment.getAuthor());
        }
    }

    @OnLongClick(2131690010)
    public boolean textLongClicked() {
        if (this.textClickListener != null && comment != null) {
            this.textClickListener.onTextClick(comment);
        }

        // Returning true marks the long click as handled, so Android does not follow it with a
        // click, even when no listener is set.
        return true;
    }

    private void loadAuthorAvatar(AbsPerson author) {
        // The placeholder person icon shows while the avatar loads.
        this.imageLoader.loadImage(this.commentImage, author.getMetadata())
                .placeholder(R.drawable.ic_person_black_36dp)
                .execute();
    }
}
