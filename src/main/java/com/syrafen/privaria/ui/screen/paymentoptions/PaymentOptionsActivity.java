/*
 * Lets the user pick a payment method before continuing, on a modal screen started with request
 * code 6. onCreate reads the caller's Google Pay readiness and credit-card flags. googlePayReady
 * goes into every adapter built by setUpRecyclerView. creditCardEnabled decides whether cards are
 * listed and is passed on to NewPaymentMethodActivity. Continue taps go to the presenter, and the
 * enable, disable and finishWithResult methods set the button state and the code this screen ends
 * with.
 */
package com.syrafen.privaria.ui.screen.paymentoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.editpaymentcard.EditPaymentCardActivity;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

import paymentoptions.PaymentOptionsAdapter;
import paymentoptions.PaymentOptionsPresenter;
import paymentoptions.PaymentOptionsView;

import java.util.List;

import base.BaseActivity;

import javax.inject.Inject;

public class PaymentOptionsActivity extends BaseActivity implements PaymentOptionsView {

    @Inject
    PaymentOptionsPresenter presenter;

    private RecyclerView recyclerView;
    private Button continueButton;
    private PaymentOptionsAdapter adapter;

    private boolean googlePayReady;
    private boolean creditCardEnabled;


    public static void start(Activity activity, boolean googlePayReady, boolean creditCardEnabled) {
        Intent intent = new Intent(activity, PaymentOptionsActivity.class);
        intent.putExtra("GOOGLE_PAY_READY", googlePayReady);
        intent.putExtra("CREDIT_CARD_ENABLED", creditCardEnabled);
        activity.startActivityForResult(intent, 6);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void finishWithResult3() {
        setResult(3);
        finish();
    }

    @Override
    public void finishWithResult9() {
        setResult(9);
        finish();
    }

    @Override
    public void finishWithResult7() {
        setResult(7);
        finish();
    }

    @Override
    public void showPaymentOptions(List<CreditCard> cards, List<Svc> svcs) {
        // Builds a fresh adapter on every call, so googlePayReady is applied at construction and
        // earlier rows are dropped. Credit cards are added only when enabled; gift cards are
        // always added.
        setUpRecyclerView();
        adapter.clear();
        if (creditCardEnabled) {
            adapter.addCreditCards(cards);
        }
        adapter.addGiftCards(svcs);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 3 and 7 are relayed, each by finishing with the same code; for example,
        // NewPaymentMethodActivity forwarding 7 ends this screen with 7. Every other code keeps
        // the user here.
        if (resultCode == 3) {
            finishWithResult3();
        } else if (resultCode == 7) {
            finishWithResult7();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_payment_options);
        setupToolbar();
        toolbar.setTitle(R.string.payment_options_activity_title);

        presenter.attachView(this);

        recyclerView = findViewById(R.id.cards_main_recycler);
        continueButton = findViewById(R.id.payment_options_continue_button);
        continueButton.setOnClickListener(view -> onContinueClicked(view));

        // If the extras are missing, both flags stay false: the adapter is built with
        // googlePayReady false and no credit cards are listed.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            googlePayReady = getIntent().getExtras().getBoolean("GOOGLE_PAY_READY");
            creditCardEnabled = getIntent().getExtras().getBoolean("CREDIT_CARD_ENABLED");
        }
    }

    public void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaymentOptionsAdapter(this, presenter, googlePayReady);
        recyclerView.setAdapter(adapter);
    }

    private void onContinueClicked(View view) {
        // The button only forwards the tap; whether it can be pressed is set through
        // enableContinue and disableContinue.
        presenter.onContinueClicked();
    }

    @Override
    public void enableContinue() {
        continueButton.setEnabled(true);
    }

    @Override
    public void disableContinue() {
        continueButton.setEnabled(false);
    }

    @Override
    public void openNewPaymentMethod(boolean addSvcEnabled, boolean addCardEnabled) {
        NewPaymentMethodActivity.start(this, addSvcEnabled, addCardEnabled, creditCardEnabled);
    }

    @Override
    public boolean isCreditCardEnabled() {
        return creditCardEnabled;
    }

    @Override
    public void openEditPaymentCard(final CreditCard card) {
        // Passes true, where PaymentMethodsActivity passes false to the same launcher.
        EditPaymentCardActivity.start(this, card, true);
    }

    @Override
    protected void reloadData() {
        presenter.loadPaymentOptions();
    }

}
