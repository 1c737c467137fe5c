/*
 * Shows an image and a message, each picked by FindCodePresenter through showImage and
 * showMessage, to help locate a code. onCreate injects the presenter, binds both views, attaches
 * the view and then passes the check-in type from the launch intent. Unlike the enter-code screen,
 * no ready call follows, so the screen's content comes only from what the presenter does on attach
 * or on setCheckInType. onRetry forwards to the presenter, and onDestroy detaches it.
 */
package com.syrafen.privaria.ui.screen.mobilepayfindcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.privaria.R;

import javax.inject.Inject;

import base.BaseActivity;

import findcode.FindCodePresenter;
import findcode.FindCodeView;

public class MobilePayFindCodeActivity extends BaseActivity implements FindCodeView {

    private static final String EXTRA_CHECK_IN_TYPE = "EXTRA_CHECK_IN_TYPE";

    private TextView messageText;
    private ImageView imageView;

    @Inject
    FindCodePresenter presenter;


    public static void start(Activity activity, String checkInType) {
        Intent intent = new Intent(activity, MobilePayFindCodeActivity.class);
        intent.putExtra(EXTRA_CHECK_IN_TYPE, checkInType);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injects before super.onCreate, the same order the other screens use.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_pay_find_code);

        transitionType = "MODAL";

        messageText = (TextView) findViewById(R.id.mobile_pay_find_code_text_message);
        imageView = (ImageView) findViewById(R.id.mobile_pay_find_code_image);

        presenter.attachView(this);

        // Without intent extras, the presenter never receives a check-in type.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String checkInType = getIntent().getExtras().getString(EXTRA_CHECK_IN_TYPE);
            presenter.setCheckInType(checkInType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showImage(int resId) {
        imageView.setImageResource(resId);
    }

    @Override
    public void showMessage(int resId) {
        messageText.setText(resId);
    }

    @Override
    public void setTitle(int resId) {
        // Overrides Activity.setTitle(int) and writes the text to the inherited toolbar instead.
        toolbar.setTitle(resId);
    }

    @Override
    public void onRetry() {
        presenter.retry();
    }
}
