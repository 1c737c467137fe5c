/*
 * Shows the splash screen and hands the decision of where to go next to the injected presenter,
 * which calls back through the SplashView methods. onCreate injects the fields, registers this
 * activity as the Braze in-app message listener, attaches the presenter and then starts it. The
 * pause, resume and destroy lifecycle steps are forwarded to the presenter. While the activity is
 * the registered listener, every in-app message is deferred, and the other listener callbacks keep
 * the interface's default behaviour.
 */
package com.syrafen.privaria.ui.screen.splash;

import android.os.Bundle;
import android.view.View;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.support.BrazeFunctionNotImplemented;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import nc.SplashPresenter;
import nc.SplashView;
import base.BaseActivity;

public class SplashActivity extends BaseActivity implements
        SplashView,
        IInAppMessageManagerListener {

    @Inject SplashPresenter presenter;
    @Inject AppConfig config;

    /**
     * Passing true opens the dashboard through start(this, true, false, null); passing false uses
     * the default start. Either way the splash finishes at once, so Back from the dashboard does
     * not return here.
     */
    @Override public void navigateToDashboard(boolean isOpenMainMenu) {
        if (isOpenMainMenu) {
            DashboardActivity.start(this, true, false, null);
        } else {
            DashboardActivity.startDefault(this);
        }
        finish();
    }

    /**
     * Unlike navigateToDashboard, this path sets a fade-out transition and waits 500 ms before
     * finishing instead of calling finish() right away.
     */
    @Override public void onSplashFinished() {
        DashboardActivity.startDefault(this);

        overridePendingTransition(R.anim.no_change, android.R.anim.fade_out);
        Delayer.runAfter(500, TimeUnit.MILLISECONDS, this::finish);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so presenter and config are already set when the
        // base class and the calls below use them.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        // The listener is registered before the presenter starts, so any message that arrives
        // while the splash is up goes through beforeInAppMessageDisplayed below.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(this);
        // attach must come before start so the presenter has a view to call back into.
        presenter.attach(this);
        presenter.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    /**
     * This callback and the ones after it only delegate to the interface defaults;
     * beforeInAppMessageDisplayed is the only one that changes behaviour.
     */
    @Override
    public void afterInAppMessageViewClosed(IInAppMessage iInAppMessage) {
        IInAppMessageManagerListener.super.afterInAppMessageViewClosed(iInAppMessage);
    }

    @Override
    public void afterInAppMessageViewOpened(View view, IInAppMessage iInAppMessage) {
        IInAppMessageManagerListener.super.afterInAppMessageViewOpened(view, iInAppMessage);
    }

    // In-app messages are held back while the splash screen is showing.
    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage iInAppMessage) {
        // DISPLAY_LATER tells the manager to keep the message for a later display attempt instead
        // of discarding it.
        return InAppMessageOperation.DISPLAY_LATER;
    }

    @Override
    public void beforeInAppMessageViewClosed(View view, IInAppMessage iInAppMessage) {
        IInAppMessageManagerListener.super.beforeInAppMessageViewClosed(view, iInAppMessage);
    }

    @Override
    public void beforeInAppMessageViewOpened(View view, IInAppMessage iInAppMessage) {
        IInAppMessageManagerListener.super.beforeInAppMessageViewOpened(view, iInAppMessage);
    }

    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage iInAppMessage, MessageButton messageButton) {
        return IInAppMessageManagerListener.super.onInAppMessageButtonClicked(iInAppMessage, messageButton);
    }

    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage iInAppMessage, MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {
        return IInAppMessageManagerListener.super.onInAppMessageButtonClicked(iInAppMessage, messageButton, inAppMessageCloser);
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage iInAppMessage) {
        return IInAppMessageManagerListener.super.onInAppMessageClicked(iInAppMessage);
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage iInAppMessage, InAppMessageCloser inAppMessageCloser) {
        return IInAppMessageManagerListener.super.onInAppMessageClicked(iInAppMessage, inAppMessageCloser);
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage iInAppMessage) {
        IInAppMessageManagerListener.super.onInAppMessageDismissed(iInAppMessage);
    }

}
