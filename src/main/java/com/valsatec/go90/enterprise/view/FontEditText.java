/*
 * A text field that takes its typeface from the injected FontManager and moves the cursor to the
 * end of the text the first time the text changes after inflation. Constructors inject
 * dependencies and apply the typeface. onFinishInflate attaches the text listener, so the cursor
 * behaviour applies only to views inflated from XML.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.listener.TextChangeListener;
import com.valsatec.go90.enterprise.util.FontManager;
import com.valsatec.go90.enterprise.util.FontManager.FontFamily;
import com.valsatec.go90.enterprise.R;

import javax.inject.Inject;

public class FontEditText extends AppCompatEditText {
    @Inject
    FontManager fontManager;

    /**
     * One-shot flag: once the cursor has been moved, later edits leave the cursor wherever the
     * user puts it.
     */
    private boolean selectionSet;

    private TextChangeListener textListener = new TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!selectionSet) {
                // For example, after the text becomes "hello", the cursor is placed at index 5.
                setSelection(getText().length());
                selectionSet = true;
            }
        }
    };

    public FontEditText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is added after construction, so text set from XML attributes in the
        // constructor does not trigger it.
        addTextChangedListener(textListener);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);

                // As in FontButton, EFFRA_REGULAR's ordinal is the default when the font attribute
                // is absent.
                Typeface typeface = fontManager.getTypeface(a.getInt(10, FontFamily.EFFRA_REGULAR.ordinal()));
                applyTypeface(typeface);

                a.recycle();
            }
        }
    }

    /**
     * The existing style is kept so only the family changes, with NORMAL used when no typeface is
     * set.
     */
    private void applyTypeface(Typeface typeface) {
        Typeface existing = getTypeface();
        setTypeface(typeface, existing == null ? Typeface.NORMAL : existing.getStyle());
    }
}
