/*
 * Shows a WebView whose content comes from the fragment's arguments: a "type" of "0", the default
 * when absent, loads the "url" argument, and any other type loads the "html_data" string.
 * WebViewHelper shows a loading alert, applies basic settings and binds the view; a missing value
 * shows a generic error toast instead. The options menu is handed to CommonCode.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.Logy;
import net.zalberio.iraadio.common.Toasty;
import net.zalberio.iraadio.helper.WebViewHelper;

public class WebFragment extends Fragment {

    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, null);
        initViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    public void initViews(View view) {
        // Arguments must have been set before the view is created, since getString is called on
        // the bundle directly.
        Bundle bundle = getArguments();
        WebViewHelper webViewHelper = new WebViewHelper(getContext());
        // The helper's methods chain, and bindMe returns the WebView found under the given id in
        // the inflated view.
        webView = webViewHelper.showLoadingAlert().loadBasicSettings().bindMe(view, R.id.webView);
        // type "0" loads a URL, anything else loads HTML content
        if (bundle.getString("type", "0").equalsIgnoreCase("0")) {
            String urlString = bundle.getString("url");
            Logy.debugLog(urlString);
            // A null value shows an error toast, and the WebView is left without content.
            if (urlString != null)
                webViewHelper.loadURLWithWebView(webView, urlString);
            else
                Toasty.someThingWentWrong(getContext());
        } else {
            String htmlString = bundle.getString("html_data");
            Logy.debugLog(htmlString);
            if (htmlString != null)
                webViewHelper.loadHTMLContentWithWebView(webView, htmlString);
            else
                Toasty.someThingWentWrong(getContext());
        }
    }

}
