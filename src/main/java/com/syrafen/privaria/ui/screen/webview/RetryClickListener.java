/*
 * When the load-error dialog's button is tapped, it looks up the activity's web view by id and
 * reloads the page. If the view is not found, nothing happens. Which button was tapped is ignored.
 */
package com.syrafen.privaria.ui.screen.webview;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.syrafen.privaria.R;

/**
 * The load-error dialog's button: loads the page again.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    private final WebViewActivity activity;

    RetryClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebView web = activity.findViewById(R.id.web);
        if (web != null) {
            web.reload();
        }
    }
}
