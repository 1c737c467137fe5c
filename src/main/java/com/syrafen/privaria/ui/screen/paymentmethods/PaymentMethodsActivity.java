/*
 * Manages saved payment methods, meaning credit cards and gift cards (Svc), on a modal screen
 * started for a result. The credit-card flag from the caller decides whether cards are listed.
 * Data arrives through showPaymentMethods, which rebuilds the adapter each time. The open*
 * callbacks launch the add, gift-card and edit screens. Result codes 3 or 7 coming back from a
 * child screen, and the base class's reloadData hook, both make the presenter reload the list.
 */
package com.syrafen.privaria.ui.screen.paymentmethods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.editpaymentcard.EditPaymentCardActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.NewPaymentMethodActivity;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

import paymentmethods.PaymentMethodsAdapter;
import paymentmethods.PaymentMethodsPresenter;
import paymentmethods.PaymentMethodsView;

import java.util.List;

import base.BaseActivity;

import javax.inject.Inject;

public class PaymentMethodsActivity extends BaseActivity implements PaymentMethodsView {

    @Inject
    PaymentMethodsPresenter presenter;

    private RecyclerView recyclerView;
    private PaymentMethodsAdapter adapter;

    private boolean creditCardEnabled;


    /**
     * The CREDIT_CARD_ENABLED extra is read back in onCreate; if it is absent the flag stays
     * false.
     */
    public static void start(Activity activity, boolean creditCardEnabled, int requestCode) {
        Intent intent = new Intent(activity, PaymentMethodsActivity.class);
        intent.putExtra("CREDIT_CARD_ENABLED", creditCardEnabled);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity.applyTransition(activity, "MODAL");
    }


    @Override
    public void onInvalidSession() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("goHomeInvalidSession", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void showPaymentMethods(List<CreditCard> cards, List<Svc> svcs) {
        // A new adapter is created on every call, so adapter is null until the first
        // showPaymentMethods and no rows from an earlier load survive a reload.
        setUpRecyclerView();
        adapter.clear();
        // Credit cards are skipped entirely when the flag is false, while gift cards are always
        // added. For example, with the flag false, 2 cards and 1 Svc, only the 1 Svc reaches the
        // adapter.
        if (creditCardEnabled) {
            adapter.addCreditCards(cards);
        }
        adapter.addGiftCards(svcs);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 and 7 are codes PaymentOptionsActivity finishes with, and NewPaymentMethodActivity
        // forwards any non-cancelled child code, so those results trigger a reload. Every other
        // code, including cancel, leaves the list unchanged.
        if (resultCode == 3 || resultCode == 7) {
            presenter.loadPaymentMethods();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_payment_methods);
        setupToolbar();
        toolbar.setTitle("Payment Methods");

        recyclerView = findViewById(R.id.payment_methods_recycler);

        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            creditCardEnabled = getIntent().getExtras().getBoolean("CREDIT_CARD_ENABLED");
        }

        // onCreate makes no load call; loadPaymentMethods is reached here only from
        // onActivityResult and reloadData.
        presenter.attachView(this);
    }

    public void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaymentMethodsAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openNewPaymentMethod(boolean addSvcEnabled, boolean addCardEnabled) {
        // Passes this screen's creditCardEnabled on, so the next screen hides its card option
        // under the same condition.
        NewPaymentMethodActivity.start(this, addSvcEnabled, addCardEnabled, creditCardEnabled);
    }

    @Override
    public void openManageGiftCard(final Svc svc) {
        ManageGiftCardActivity.start(this, svc);
    }

    @Override
    public void openEditPaymentCard(final CreditCard card) {
        // Passes false, where PaymentOptionsActivity passes true to the same launcher.
        EditPaymentCardActivity.start(this, card, false);
    }

    @Override
    protected void reloadData() {
        presenter.loadPaymentMethods();
    }

}
