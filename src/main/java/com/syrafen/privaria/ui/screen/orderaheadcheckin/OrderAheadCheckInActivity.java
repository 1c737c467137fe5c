/*
 * Shows the order-ahead check-in status and lets the user check in once the presenter reports they
 * are on the lot. It also opens the confirmation or code-entry screen when the presenter asks. The
 * activity only forwards clicks, close requests and onStop to the presenter, which calls showOnLot
 * or showNotOnLot to set the text and the button state. A Lottie animation plays half a second
 * after every resume. Results from child screens either close this screen or pass an order-cancel
 * flag back to the caller with code 5601.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;
import com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity;

import javax.inject.Inject;

import base.BaseActivity;

import orderaheadcheckin.OrderAheadCheckInPresenter;
import orderaheadcheckin.OrderAheadCheckInView;

public class OrderAheadCheckInActivity extends BaseActivity implements OrderAheadCheckInView {

    @Inject
    OrderAheadCheckInPresenter presenter;
    TextView statusText;
    Button checkInButton;
    Button viewOrderButton;
    private LottieAnimationView animationView;

    public static void start(Activity source){
        Intent mine = new Intent(source, OrderAheadCheckInActivity.class);
        // Request code 29 lets the caller recognise the result this screen sets when an order is
        // cancelled.
        source.startActivityForResult(mine, 29);
        BaseActivity.applyTransition(source, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_ahead_checkin);
        transitionType = "MODAL";

        setupToolbar();
        // Cleared after setupToolbar so the toolbar shows no title.
        actionBar.setTitle("");

        statusText = (TextView) findViewById(R.id.order_ahead_checkin_text);
        checkInButton = (Button) findViewById(R.id.order_ahead_button_checkin);
        checkInButton.setOnClickListener(view -> OrderAheadCheckInActivity.this.onCheckInClicked(view));
        viewOrderButton = (Button) findViewById(R.id.order_ahead_button_view_order);
        viewOrderButton.setOnClickListener(view -> OrderAheadCheckInActivity.this.onViewOrderClicked(view));
        animationView = (LottieAnimationView) findViewById(R.id.lottie_check_in_animation);
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the animation view with a 500 ms delay, so the animation starts shortly after
        // the screen becomes visible and replays on every resume.
        animationView.postDelayed(() -> OrderAheadCheckInActivity.this.playAnimation(), 500L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    private void playAnimation(){
        animationView.playAnimation();
    }

    private void onCheckInClicked(View view){
        presenter.onCheckInClicked();
    }

    private void onViewOrderClicked(View view){
        presenter.onViewOrderClicked();
    }

    @Override
    protected void onCloseRequested() {
        presenter.onCloseClicked();
    }

    @Override
    public void showNotOnLot() {
        statusText.setText(R.string.order_ahead_checkin_not_on_lot_text);
        // Dims the button (background alpha 40 of 255, text alpha 80) and disables it, so check-in
        // cannot be sent while the user is off the lot.
        checkInButton.getBackground().setAlpha(40);
        checkInButton.setTextColor(checkInButton.getTextColors().withAlpha(80));
        checkInButton.setEnabled(false);
    }

    @Override
    public void showOnLot() {
        statusText.setText(R.string.order_ahead_checkin_on_lot_text);
        // Sets the same three properties as showNotOnLot back to full opacity and enabled, so the
        // two states can switch in either order.
        checkInButton.getBackground().setAlpha(255);
        checkInButton.setTextColor(checkInButton.getTextColors().withAlpha(255));
        checkInButton.setEnabled(true);
    }

    @Override
    public void openConfirmation() {
        OrderAheadConfirmationActivity.start(this, true);
    }

    @Override
    public void openEnterCode() {
        OrderAheadEnterCodeActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5602 from any child screen closes this one without setting a result.
        if (resultCode == 5602){
            finish();
            return;
        }
        // A cancel flag from a child screen is passed up with code 5601 so the caller also learns
        // of the cancellation; any other result leaves this screen open.
        if (data != null && data.getBooleanExtra("resultOrderCancel", false)){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("resultOrderCancel", true);
            setResult(5601, resultIntent);
            finish();
            return;
        }
    }
}
