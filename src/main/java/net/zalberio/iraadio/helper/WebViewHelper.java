/*
 * Builder-style setup: showLoadingAlert and loadBasicSettings return the helper so calls can
 * chain, and both must come before bindMe, which reads their state. bindMe enables JavaScript and
 * DOM storage if asked and installs a client that dismisses the alert when a page finishes.
 * loadURLWithWebView shows the alert before loading.
 */
package net.zalberio.iraadio.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.zalberio.iraadio.R;

/**
 * Sets up a web view in steps: a loading alert shown until the page has loaded, the basic
 * settings, then the view bound from a layout.
 */
public class WebViewHelper {

    private final Context context;
    private ProgressDialog loadingAlert;
    private boolean basicSettings;

    public WebViewHelper(Context context) {
        this.context = context;
    }

    public WebViewHelper showLoadingAlert() {
        loadingAlert = new ProgressDialog(context);
        loadingAlert.setMessage(context.getString(R.string.loading));
        // Cancelable, so the user can close it if the page never finishes.
        loadingAlert.setCancelable(true);
        return this;
    }

    public WebViewHelper loadBasicSettings() {
        // This only sets a flag; the settings are applied in bindMe, so calling this afterwards
        // has no effect.
        basicSettings = true;
        return this;
    }

    public WebView bindMe(View view, int webViewId) {
        WebView webView = (WebView) view.findViewById(webViewId);
        if (basicSettings) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
        }
        // Replaces any client already set on the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingAlert != null && loadingAlert.isShowing()) {
                    loadingAlert.dismiss();
                }
            }
        });
        return webView;
    }

    public void loadURLWithWebView(WebView webView, String url) {
        if (loadingAlert != null) {
            loadingAlert.show();
        }
        webView.loadUrl(url);
    }

    public void loadHTMLContentWithWebView(WebView webView, String html) {
        // Inline HTML does not show the alert, though onPageFinished still dismisses it if it is
        // already showing.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
