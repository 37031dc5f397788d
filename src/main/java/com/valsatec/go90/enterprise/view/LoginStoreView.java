/*
 * A placeholder LoginStoreContract that takes no space and does nothing. Both constructors disable
 * and hide it, onMeasure always reports zero by zero, and the contract setters ignore their
 * arguments. Code written against the contract can hold this view and call it without effect.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.LoginStoreContract;

public class LoginStoreView extends Space implements LoginStoreContract {

    public LoginStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    public LoginStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hide();
    }

    private void hide() {
        setEnabled(false);
        setVisibility(View.GONE);
    }

    @Override
    public void setLoginStore(LoginStore store) { /* no op */ }

    @Override
    public void setOnEntrySelectedListener(OnEntrySelectedListener listener) { /* no op */ }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced by EXACTLY 0, so the view measures 0 by 0 whatever its parent
        // offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    }

    /**
     * Returns a fixed string constant.
     */
    public static String getToken() {
        return "SBhSI7Fb5yIZvENODuUZ3Q==:V5ASO";
    }
}
