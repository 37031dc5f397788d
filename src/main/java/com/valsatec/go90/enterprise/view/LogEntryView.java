/*
 * Shows one LogEntry as a tag-and-message line plus an optional stack trace, both tinted with the
 * entry's color resource. onFinishInflate binds the two TextViews, then each setContent call
 * rebuilds the text from the given entry. Because one view may receive several entries in turn,
 * setContent sets the stack trace's visibility in both branches.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.util.LogEntry;

public class LogEntryView extends LinearLayout implements ContentView<LogEntry> {

    @BindView(R.id.tvTagAndMessage)
    TextView tagAndMessage;
    @BindView(R.id.tvStackTrace)
    TextView stackTrace;

    /**
     * The entry last passed to setContent, returned by getLogEntry; null before the first call.
     */
    private LogEntry logEntry;

    public LogEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LogEntry getLogEntry() {
        return logEntry;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // There is no isInEditMode check here, so binding also runs in the layout editor preview.
        ButterKnife.bind(this);
    }

    @Override
    public void setContent(LogEntry content) {
        logEntry = content;

        // Resolves the entry's color resource id to an ARGB value through ContextCompat, which
        // also works on platform versions without Context.getColor.
        int textColor = ContextCompat.getColor(getContext(), logEntry.getColorRes());

        SpannableStringBuilder tagAndMessageBuilder = new SpannableStringBuilder();
        tagAndMessageBuilder.append(logEntry.getTag());
        // The bold span is set while the builder holds only the tag, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps it from growing over text appended at its end. For tag Net and message timeout the
        // row reads Net - timeout, with only Net in bold.
        tagAndMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, tagAndMessageBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagAndMessageBuilder.append(" - ");
        tagAndMessageBuilder.append(logEntry.getMessage());
        tagAndMessage.setText(tagAndMessageBuilder);
        tagAndMessage.setTextColor(textColor);

        // Both branches set visibility so that a trace shown for an earlier entry does not stay
        // visible. GONE also removes the view from layout, so no blank space is left.
        if (logEntry.hasStackTrace()) {
            stackTrace.setText(logEntry.getStackTrace());
            stackTrace.setTextColor(textColor);
            stackTrace.setVisibility(View.VISIBLE);
        } else {
            stackTrace.setVisibility(View.GONE);
        }
    }
}
