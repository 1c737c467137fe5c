package com.syrafen.privaria.ui.screen.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and reports a page that fails to load.
 */
class WebPageClient extends WebViewClient {
    private final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the page itself counts; a missing image or script on it does not.
        if (request.isForMainFrame()) {
            activity.showLoadError();
        }
    }
}
