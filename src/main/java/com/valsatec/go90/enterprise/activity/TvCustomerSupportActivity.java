/*
 * A plain customer-support screen. onCreate shows its layout after the base setup, createIntent
 * gives an explicit intent with no extras, and getPageName identifies the page as
 * "CustomerSupport".
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsatec.go90.enterprise.R;

public class TvCustomerSupportActivity extends BaseActivity {

    @Override
    protected String getPageName() {
        return "CustomerSupport";
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, TvCustomerSupportActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_customer_support);
    }
}
