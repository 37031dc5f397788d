/*
 * Abstract labeled input row with a title, a hinted value field, error text, a clear button and a
 * completion mark, whose subclasses decide validity through isValid. The constructors read styled
 * attributes and hold them until onFinishInflate binds the views and applies them. Callers switch
 * the look with showEditing, showComplete, markInvalid, showError and clearError, and learn about
 * edits and focus through the two listener interfaces. Children's saved state is kept inside this
 * view's own SavedState instead of the shared container.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;

import com.valsatec.go90.enterprise.R;

public abstract class AccountInfoView extends FrameLayout {

    /**
     * These are attribute values read before the views exist, and onFinishInflate copies them into
     * the views.
     */
    private CharSequence errorText;
    private CharSequence hintText;
    private CharSequence titleText;
    @BindView(R.id.tvError)
    protected TextView error;
    @BindView(R.id.ivComplete)
    protected ImageView complete;
    @BindView(R.id.tvField)
    protected TextView field;
    @BindView(R.id.ibClear)
    protected ImageButton clear;
    @BindView(R.id.tvTitle)
    protected TextView title;
    private ValueChangedListener valueChangedListener;
    /**
     * Both flags start from the layout attributes, but setEditable later forces clearVisible to
     * equal editable.
     */
    private boolean editable;
    private boolean clearVisible;

    public AccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);

    }

    /**
     * Hides the completion mark and shows the clear button only when it is allowed; this method
     * never hides the clear button.
     */
    public void showEditing() {
        complete.setVisibility(View.GONE);
        if (clearVisible) {
            clear.setVisibility(View.VISIBLE);
        }
    }

    public abstract boolean isValid();

    public void clearError() {
        setActivated(false);
        error.setVisibility(View.GONE);
    }

    public boolean requestFieldFocus() {
        return field.requestFocus();
    }

    public String getValue() {
        return field.getText().toString();
    }

    /**
     * The indices are positions in the AccountInfoView styleable. A missing attribute gives a null
     * text, editable true and no clear button. The TypedArray is recycled once the values are
     * copied out.
     */
    protected void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AccountInfoView);
        errorText = a.getText(0);
        hintText = a.getText(1);
        editable = a.getBoolean(2, true);
        clearVisible = a.getBoolean(3, false);
        titleText = a.getText(4);
        a.recycle();
    }

    public boolean isValueEmpty() {
        return TextUtils.isEmpty(getValue());
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Also controls the clear button. An editable field gets it and a read-only field loses it,
     * overriding the attribute value.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        field.setEnabled(editable);
        field.setFocusable(editable);
        clearVisible = editable;
        if (clearVisible) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ibClear)
    protected void onClearClick() {
        field.setText("");
        field.requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Attribute values can only be applied here, after ButterKnife has bound the views,
        // because the constructors ran before the views existed.
        error.setText(errorText);
        field.setHint(hintText);
        title.setText(titleText);
        if (clearVisible) {
            clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies the listener on every text change, including changes made through setValue and the
     * clear button.
     */
    @OnTextChanged(R.id.tvField)
    @Optional
    protected void onValueTextChanged() {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this);
        }
    }

    /**
     * Sets the IME action and removes any editor action listener set earlier through
     * setEditorOptions.
     */
    public void setEditorInfo(int id) {
        setEditorOptions(id, null);
    }

    public void setEditorOptions(int id, TextView.OnEditorActionListener listener) {
        field.setImeOptions(id);
        field.setOnEditorActionListener(listener);
    }

    /**
     * Sends focus to the view with the given id for the IME Next action and for downward or
     * forward focus search.
     */
    public void setNextFieldId(int id) {
        field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        field.setNextFocusDownId(id);
        field.setNextFocusForwardId(id);
    }

    public void setOnValueFocusListener(final ValueFocusListener listener) {
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onValueFocusChanged(AccountInfoView.this, hasFocus);
            }
        });
    }

    public void setOnValueChangedListener(ValueChangedListener ivcl) {
        valueChangedListener = ivcl;
    }

    public void showComplete() {
        clear.setVisibility(GONE);
        complete.setVisibility(VISIBLE);
    }

    /**
     * Sets the activated state. The error line appears only if it holds text, so without an error
     * attribute or a showError call only the activated state changes.
     */
    public void markInvalid() {
        setActivated(true);
        if (!TextUtils.isEmpty(error.getText())) {
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * text is a string resource id. It replaces the error set from attributes until the next call.
     */
    public void showError(int text) {
        error.setText(text);
        markInvalid();
    }

    public void setValue(CharSequence text) {
        field.setText(text);
    }

    /**
     * Special-case Dispatch thaw self only
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Skips the default per-child restore, so children that share ids across several instances
        // of this view don't read each other's state from the shared container.
        // onRestoreInstanceState restores them instead.
        this.dispatchThawSelfOnly(container);
    }

    /**
     * Special-case Dispatch freeze self only
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Counterpart of the restore override: only this view's own state goes into the container,
        // and onSaveInstanceState freezes the children inside it.
        this.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Children are restored here, since dispatch only thaws this view itself
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());

        // Each child reads its own id from childStates, which holds only this instance's children.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).restoreHierarchyState(saved.childStates);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Children are saved here, since dispatch only freezes this view itself

        AccountInfoView.SavedState ss = new AccountInfoView.SavedState(superState);
        // Writes each child's state under its id into this instance's array, which is parcelled
        // along with the superclass state.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    public static interface ValueFocusListener {
        public void onValueFocusChanged(AccountInfoView view, boolean hasFocus);
    }

    public static interface ValueChangedListener {
        public void onValueChanged(AccountInfoView view);
    }

    private static class SavedState extends BaseSavedState {

        /**
         * When a ClassLoader is available, the loader-taking method is used, and childStates is
         * rebuilt with that loader.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return createFromParcelWithLoader(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcelSimple(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newArraySized(size);
            }

            public AccountInfoView.SavedState createFromParcelSimple(Parcel source) {
                return null;
            }

            public AccountInfoView.SavedState createFromParcelWithLoader(Parcel source, ClassLoader loader) {
                return new AccountInfoView.SavedState(source, loader);
            }

            public AccountInfoView.SavedState[] newArraySized(int size) {
                return new AccountInfoView.SavedState[size];
            }
        };
        /**
         * Child states keyed by view id, for this instance only.
         */
        private final SparseArray childStates;

        private SavedState(Parcelable superState) {
            super(superState);
            this.childStates = new SparseArray();
        }

        /**
         * Reads the superclass state first and the array second, the same order writeToParcel
         * writes them.
         */
        private SavedState(Parcel source, ClassLoader loader) {
            super(source);
            this.childStates = source.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(this.childStates);
        }
    }

}
