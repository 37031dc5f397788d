/*
 * FontTextView whose text links open in WebViewActivity and whose link color follows the theme.
 * Its own applyAttributes runs in each constructor after the superclass's setup. It sets the link
 * color from index 15 of the View styleable unless index 12 turns theme coloring off. Every
 * non-empty setText goes through linkify, which replaces each URLSpan with a ClickableSpan over
 * the same range, and the LinkMovementMethod set in onFinishInflate makes those spans respond to
 * taps.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.WebViewActivity;

/**
 * A font text view that supports hyperlinks.
 * URL spans in the text are replaced with spans that open the link in WebViewActivity.
 */
public class LinkTextView extends FontTextView {
    public LinkTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Private to this class and separate from FontTextView's method of the same name, which
        // the super constructor has already run.
        applyAttributes(attrs);
    }

    public LinkTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a movement method the ClickableSpans would not receive taps; it is set only when
        // the view is inflated.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyAttributes(final AttributeSet attrs) {
        // Obtained before the edit-mode check and recycled on every path.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);

        if (!isInEditMode()) {
            // Indices below refer to entries of the View styleable
            if (!a.getBoolean(12, false)) {
                // Index 15 names a theme attribute for the link color; without it, the theme's
                // linkColor is used.
                if (a.hasValue(15)) {
                    themeHelper.setLinkColor(this, themeHelper.getThemeAttr(a, 15));
                } else {
                    themeHelper.setLinkColor(this, R.attr.linkColor);
                }
            }
        }

        a.recycle();
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // Null or empty text skips linkify and is set unchanged.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
        } else {
            super.setText(linkify(text), type);
        }
    }

    private Spanned linkify(final CharSequence text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);

        final URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
        // Text without URL spans comes back as a plain copy.
        if (spans != null && spans.length >= 1) {
            for (final URLSpan span : spans) {
                final int start = builder.getSpanStart(span);
                final int end = builder.getSpanEnd(span);

                // The new span copies the old span's range and flags. Example: "Terms" linked to a
                // URL opens WebViewActivity with that URL and "Terms" as the third argument.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        final Context context = getContext();
                        Intent intent = WebViewActivity.createIntent(context, span.getURL(), builder.subSequence(start, end).toString());
                        context.startActivity(intent);
                    }
                }, start, end, builder.getSpanFlags(span));
                // Removing the URLSpan leaves only the ClickableSpan, so the default URL handling
                // does not run.
                builder.removeSpan(span);
            }
        }

        return builder;
    }
}
