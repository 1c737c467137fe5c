/*
 * Shows a web page on a screen opened through start, which puts the URL and title into the intent
 * extras. onCreate reads them back, sets an upper-cased toolbar title and loads the URL with
 * JavaScript on. Page events go to a WebPageClient built with this activity, and showLoadError
 * shows a dialog whose OK button gets a RetryClickListener. Every lifecycle override reports to
 * Callback first and then calls the superclass.
 */
package com.syrafen.privaria.ui.screen.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;

import java.util.Locale;

/**
 * Activity to show a web view.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "extraUrl";
    private static final String EXTRA_TITLE = "extraTitle";

    /**
     * Both extras are needed: onCreate upper-cases the title extra, so a null title throws there.
     * The PUSH transition is applied right after startActivity, matching the transitionType set in
     * onCreate.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);

        BaseActivity.applyTransition(activity, "PUSH");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // transitionType is inherited from BaseActivity and is set to the same PUSH value that
        // start uses when it opens this screen.
        transitionType = "PUSH";

        WebView mWebView = (WebView) findViewById(R.id.web);

        // For example, a title extra of "Terms" shows as "TERMS". Locale.US keeps the upper-casing
        // the same whatever the device language is.
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE).toUpperCase(Locale.US));

        mWebView.setWebViewClient(new WebPageClient(this));
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The load starts only after the client is set, so WebPageClient also receives the events
        // of this first page load.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Reports an error loading the web view to the user.
     */
    final void showLoadError() {
        // The message is formatted with the raw title extra, not the upper-cased toolbar text. The
        // OK button is bound to a RetryClickListener that holds this activity.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.webview_error_loading_title))
                .setMessage(getString(R.string.webview_error_loading_message, getIntent().getStringExtra
                        (EXTRA_TITLE)))
                .setPositiveButton(android.R.string.ok, new RetryClickListener(this))
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
