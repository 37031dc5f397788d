/*
 * Shows the terms-of-service page in a WebView using WebViewActivity's machinery. The accept
 * button or a select-type key sets RESULT_OK and closes the screen. The page address comes from
 * global settings, with a fixed fallback.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.GlobalSettings;

public class TosActivity extends WebViewActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, TosActivity.class);
    }

    @OnClick(R.id.bAccept)
    void agreementAccepted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tos;
    }

    @Override
    protected String getPageName() {
        return "Tos";
    }

    @Override
    protected String getUrl() {
        // getUrl never returns an empty value: a missing settings object and an empty address both
        // fall through to the constant below.
        String url = null;

        GlobalSettings settings = globalSettingsLoader.get();
        if (settings != null) {
            url = settings.getTosEulaUrl();
        }

        if (TextUtils.isEmpty(url)) {
            url = "https://www.service.example/about/custagreement";
        }

        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center, Enter and Select keys all count as accepting, so the agreement can be accepted
        // without touch input. Every other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                agreementAccepted();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();

        // Making the WebView transparent lets the layout's own background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
