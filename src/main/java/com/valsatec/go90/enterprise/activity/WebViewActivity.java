/*
 * Shows one web page in an in-app WebView. The page is loaded with GET or with a POST body,
 * depending on what the caller put into the launch intent through createIntent. onCreate reads the
 * title and post data from the intent and attaches both client callbacks, then loads only if the
 * network is available; otherwise a dialog offers retry or closes the screen. The loading message
 * from loadContent is hidden by webClient when the page finishes or an HTTP error arrives.
 * Navigation requests pass through shouldOverrideUrl, which takes over mail links and one custom
 * URL prefix and lets the WebView load everything else.
 */
package com.valsatec.go90.enterprise.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.DialogUtils;

public class WebViewActivity extends BaseActivity {
    private final static String CLASS_NAME = WebViewActivity.class.getCanonicalName();
    /**
     * Intent extra keys are namespaced by this class's canonical name, so EXTRA_TITLE is that name
     * followed by ".Title".
     */
    private final static String EXTRA_TITLE = CLASS_NAME + ".Title";
    private final static String EXTRA_URL = CLASS_NAME + ".Url";
    private final static String EXTRA_POST = CLASS_NAME + ".Post";

    @BindView(R.id.webView)
    protected WebView webView;
    @BindView(R.id.tvTitle)
    TextView title;

    /**
     * Set in onCreate when the caller gave no title; onReceivedTitle then copies each page title
     * into the screen title.
     */
    private boolean useWebTitle;
    /**
     * POST body read from the intent in onCreate; when it is null, loadContent issues a plain GET
     * instead of a POST.
     */
    private String postData;

    /**
     * Overload with no POST body and no title, so the screen will show the page's own title.
     */
    public static Intent createIntent(Context context, String url, String source) {
        return createIntent(context, url, null, null, source);
    }

    public static Intent createIntent(Context context, String url, String title, String source) {
        return createIntent(context, url, null, title, source);
    }

    /**
     * An empty or null url, postData or title is left out of the intent entirely, so the later
     * getStringExtra calls return null for it. The source is stored in every case, even when it is
     * null.
     */
    public static Intent createIntent(Context context, String url, String postData, String title, String source) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(EXTRA_SOURCE, source);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_URL, url);
        }
        if (!TextUtils.isEmpty(postData)) {
            intent.putExtra(EXTRA_POST, postData);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return intent;
    }

    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String getPageName() {
        // Returns the caller's title, or null when none was passed, even while the page's own
        // title is on screen.
        return this.getIntent().getStringExtra(EXTRA_TITLE);
    }

    /**
     * Returns the URL extra, or null when createIntent was given an empty url.
     */
    protected String getUrl() {
        Intent intent = this.getIntent();
        String url = intent.getStringExtra(EXTRA_URL);

        return url;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Chooses GET or POST by whether postData is null, and encodes the body with the platform
     * default charset through getBytes. The loading message appears after the load starts and
     * stays until webClient sees the page finish or an HTTP error.
     */
    private void loadContent() {
        String url = this.getUrl();
        if (postData == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData.getBytes());
        }

        showProgressMessageRes(R.string.loading);
    }

    /**
     * Called from onCreate and from the dialog's retry button; with no network it shows the dialog
     * again, so retry can loop through here repeatedly.
     */
    private void loadWhenConnected() {
        if (ContextUtils.isNetworkAvailable()) {
            loadContent();
        } else {
            showNetworkErrorDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayoutResId());

        Intent intent = this.getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        // Without a title from the caller, the page's own title is shown
        if (TextUtils.isEmpty(title)) {
            useWebTitle = true;
        }
        // Called even with a null title; the override below also mirrors it into the optional
        // tvTitle view.
        setTitle(title);

        postData = intent.getStringExtra(EXTRA_POST);

        // The clients must be attached before the first load, so that onPageFinished and
        // onReceivedTitle fire for that page.
        setupWebView();
        loadWhenConnected();

        webView.requestFocus();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        // A wide viewport with overview mode lays the page out at its declared width, then zooms
        // out to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Both clients are field initializers that run at construction, so they already exist when
        // onCreate calls this method.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * When progress reaches 100, the WebView is made visible. On tablets it is also scrolled back
     * to the top 150 ms later, through a Handler on the calling thread's looper.
     */
    protected final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progress >= 100) {
                webView.setVisibility(View.VISIBLE);

                if (deviceHelper.isTablet()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 0);
                        }
                    }, 150);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            // The page title replaces the screen title only when the caller supplied none.
            if (useWebTitle) {
                setTitle(titleStr);
            }
        }
    };

    /**
     * Both the finish callback and the HTTP-error callback hide the progress dialog, so an error
     * response does not leave the loading message up.
     */
    protected final WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressDialog();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            hideProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(url);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload forwards the request's URL to the string overload, so
            // both paths end in shouldOverrideUrl.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    };

    /**
     * Returns true when the URL was handled here and the WebView must not load it. Blank URLs, and
     * any URL that is neither a mail link nor has the custom prefix, return false and load
     * normally. A URL with the prefix is consumed even when the helper does not handle it; the
     * activity finishes only when the helper returns true.
     */
    protected boolean shouldOverrideUrl(String url) {
        boolean override = true;

        // getTrimmedLength catches URLs made only of whitespace, which isEmpty lets through.
        if (TextUtils.isEmpty(url) || TextUtils.getTrimmedLength(url) == 0) {
            override = false;
        } else if (url.startsWith("nielsen")) {
            if (NielsenHelper.handleUrl(url)) {
                finish();
            }
        } else if (MailTo.isMailTo(url)) {
            MailTo mailTo = MailTo.parse(url);
            // A mailto link becomes an ACTION_SEND email intent shown through a chooser, so the
            // WebView itself never opens it.
            Intent i = new Intent().setAction(Intent.ACTION_SEND).setType("message/rfc822");
            String field = mailTo.getTo();
            if (field != null) {
                i.putExtra(Intent.EXTRA_EMAIL, field.split(",\\s+"));
            }
            // The field variable is reused for body, Cc and subject, and each of them is added
            // only when it is non-empty.
            if (!TextUtils.isEmpty(field = mailTo.getBody())) {
                i.putExtra(Intent.EXTRA_TEXT, field);
            }
            if (!TextUtils.isEmpty(field = mailTo.getCc())) {
                i.putExtra(Intent.EXTRA_CC, field.split(",\\s+"));
            }
            if (!TextUtils.isEmpty(field = mailTo.getSubject())) {
                i.putExtra(Intent.EXTRA_SUBJECT, field);
            }
            // The chooser title fills email_x with the raw To value, not the split list.
            startActivity(Intent.createChooser(i, getString(R.string.email_x, mailTo.getTo())));
        } else {
            override = false;
        }
        return override;
    }

    /**
     * Cancelling the dialog or pressing cancel closes the activity. Retry goes back through
     * loadWhenConnected, which shows this dialog again if there is still no network.
     */
    private void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.you_need_a_network_connection)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadWhenConnected();
                    }
                });

        DialogUtils.showDialog(builder);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (this.title != null) {
            this.title.setText(title);
        }
    }
}
