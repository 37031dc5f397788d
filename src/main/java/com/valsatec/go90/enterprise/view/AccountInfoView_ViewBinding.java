/*
 * Wires an AccountInfoView's child views into its fields and routes two events to it: a click on
 * the clear button calls onClearClick, and each text change in the field view calls
 * onValueTextChanged. The constructor does all lookups at once against the source view, and unbind
 * undoes them. The binding keeps the clear view, the field view and the watcher so that it can
 * detach exactly the listeners it added.
 */
package com.valsatec.go90.enterprise.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class AccountInfoView_ViewBinding<T extends AccountInfoView> implements Unbinder {
    protected T target;
    private View clearView;
    private View fieldView;
    private TextWatcher fieldTextWatcher;

    public AccountInfoView_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView throws an exception quoting this description if the id is absent, so a
        // layout missing any bound id cannot be bound.
        View view = Utils.findRequiredView(source, R.id.ibClear, "field 'clear' and method 'onClearClick'");
        target.clear = Utils.castView(view, R.id.ibClear, "field 'clear'", ImageButton.class);
        this.clearView = view;
        // The debouncing listener drops a repeat click that lands before it re-enables, so one
        // quick double tap does not run onClearClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearClick();
            }
        });
        target.complete = Utils.findRequiredViewAsType(source, R.id.ivComplete, "field 'complete'", ImageView.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tvField, "field 'field'");
        target.field = Utils.castView(view2, R.id.tvField, "field 'field'", TextView.class);
        this.fieldView = view2;
        // Only onTextChanged forwards to the view; the before and after callbacks are left empty.
        this.fieldTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onValueTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view2).addTextChangedListener(this.fieldTextWatcher);
        target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.clear = null;
        target.complete = null;
        target.error = null;
        target.field = null;
        target.title = null;
        this.clearView.setOnClickListener(null);
        this.clearView = null;
        ((TextView) this.fieldView).removeTextChangedListener(this.fieldTextWatcher);
        this.fieldTextWatcher = null;
        this.fieldView = null;
        this.target = null;
    }
}
