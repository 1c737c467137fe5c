/*
 * Offers the card, Svc and physical Svc options for adding a payment method, and relays the result
 * of whichever add screen is opened. The caller's three flags arrive as extras. onCreate binds
 * every view, hides the card option when credit cards are off, then passes the two limit flags to
 * the presenter's initOptions. Taps go to the presenter, the open* methods launch the add screens,
 * and updateOptions dims and disables any option whose flag is false while showing its limit
 * message. A non-cancelled result from the add screen is passed straight up, and this screen
 * closes.
 */
package com.syrafen.privaria.ui.screen.paymentoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.addexistinggiftcard.AddExistingGiftCardActivity;
import com.syrafen.privaria.ui.screen.addgiftcard.AddGiftCardActivity;
import com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity;

import paymentoptions.NewPaymentMethodPresenter;
import paymentoptions.NewPaymentMethodView;

import base.BaseActivity;

import javax.inject.Inject;

public class NewPaymentMethodActivity extends BaseActivity implements NewPaymentMethodView {

    @Inject
    NewPaymentMethodPresenter presenter;

    private RelativeLayout addCardContainer;
    private RelativeLayout addSvcContainer;
    private RelativeLayout addPhysicalSvcContainer;
    private TextView addCreditDebitCardText;
    private TextView addSvcText;
    private TextView addPhysicalSvcText;
    private TextView addCardLimitText;
    private TextView giftCardLimitError;
    private TextView physicalSvcLimitError;

    private boolean addCardEnabled;
    private boolean addSvcEnabled;
    private boolean creditCardEnabled;


    /**
     * Uses request code 6 whatever the caller. The three booleans become extras that onCreate
     * reads back, each falling back to false if absent.
     */
    public static void start(Activity activity, boolean addSvcEnabled, boolean addCardEnabled, boolean creditCardEnabled) {
        Intent intent = new Intent(activity, NewPaymentMethodActivity.class);
        intent.putExtra("EXTRA_ADD_SVC_ENABLED", addSvcEnabled);
        intent.putExtra("EXTRA_ADD_CARD_ENABLED", addCardEnabled);
        intent.putExtra("CREDIT_CARD_ENABLED", creditCardEnabled);
        activity.startActivityForResult(intent, 6);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void updateOptions(boolean addSvcEnabled, boolean addCardEnabled) {
        giftCardLimitError.setVisibility(addSvcEnabled ? View.GONE : View.VISIBLE);
        addSvcContainer.setAlpha(addSvcEnabled ? 1f : 0.5f);
        addSvcContainer.setEnabled(addSvcEnabled);
        // The layout params are changed in place, and the new height takes effect only after the
        // requestLayout call that follows.
        addSvcText.getLayoutParams().height = (int) getResources().getDimension(addSvcEnabled ?
                R.dimen.arrow_button_height
                : R.dimen.arrow_button_height_with_message);
        addSvcText.requestLayout();

        physicalSvcLimitError.setVisibility(addSvcEnabled ? View.GONE : View.VISIBLE);
        addPhysicalSvcContainer.setAlpha(addSvcEnabled ? 1f : 0.5f);
        addPhysicalSvcContainer.setEnabled(addSvcEnabled);
        addPhysicalSvcText.getLayoutParams().height = (int) getResources().getDimension(addSvcEnabled ?
                R.dimen.arrow_button_height
                : R.dimen.arrow_button_height_with_message);
        addPhysicalSvcText.requestLayout();

        addCardLimitText.setVisibility(addCardEnabled ? View.GONE : View.VISIBLE);
        // Only alpha and the enabled state are set here, never the container's visibility, so
        // hiding the card row in onCreate is not undone.
        addCardContainer.setAlpha(addCardEnabled ? 1f : 0.5f);
        addCardContainer.setEnabled(addCardEnabled);
        addCreditDebitCardText.getLayoutParams().height = (int) getResources().getDimension(addCardEnabled ?
                R.dimen.arrow_button_height
                : R.dimen.arrow_button_height_with_message);
        addCreditDebitCardText.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_CANCELED is forwarded unchanged and closes this screen. For
        // example, an add screen returning 3 makes this screen finish with 3, which
        // PaymentOptionsActivity turns into its own finishWithResult3. Cancelling the child leaves
        // the user here to choose again.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_new_payment_method);

        presenter.attachView(this);

        setupToolbar();
        toolbar.setTitle(R.string.new_payment_method_activity_title);

        addCardContainer = findViewById(R.id.add_new_card_container);
        addCardContainer.setOnClickListener(view -> onAddCardClick(view));

        addSvcContainer = findViewById(R.id.add_new_svc_container);
        addSvcContainer.setOnClickListener(view -> onAddSvcClick(view));

        addPhysicalSvcContainer = findViewById(R.id.add_new_physical_svc_container);
        addPhysicalSvcContainer.setOnClickListener(view -> onAddPhysicalSvcClick(view));

        addCreditDebitCardText = findViewById(R.id.add_new_credit_debit_card);
        addSvcText = findViewById(R.id.add_new_svc);
        addPhysicalSvcText = findViewById(R.id.add_physical_svc);

        addCardLimitText = findViewById(R.id.item_add_payment_card_add_limit);
        giftCardLimitError = findViewById(R.id.item_add_gift_card_limit_error_message);
        physicalSvcLimitError = findViewById(R.id.item_add_physical_gift_card_limit_error_message);

        // If the extras are missing, all three flags stay false, so the card row is hidden and
        // initOptions receives false, false.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            addSvcEnabled = getIntent().getExtras().getBoolean("EXTRA_ADD_SVC_ENABLED");
            addCardEnabled = getIntent().getExtras().getBoolean("EXTRA_ADD_CARD_ENABLED");
            creditCardEnabled = getIntent().getExtras().getBoolean("CREDIT_CARD_ENABLED");
        }
        if (!creditCardEnabled) {
            addCardContainer.setVisibility(View.GONE);
        }

        // Runs after every view field is bound, so any updateOptions call it leads to finds those
        // fields already set.
        presenter.initOptions(addSvcEnabled, addCardEnabled);
    }


    private void onAddPhysicalSvcClick(View view) {
        presenter.onAddPhysicalSvcClicked();
    }

    private void onAddCardClick(View view) {
        presenter.onAddCardClicked();
    }

    private void onAddSvcClick(View view) {
        presenter.onAddSvcClicked();
    }

    /**
     * The add screens are launched from this activity, so their results return to onActivityResult
     * above.
     */
    @Override
    public void openAddPaymentCard() {
        AddPaymentCardActivity.start(this, true);
    }

    @Override
    public void openAddGiftCard() {
        AddGiftCardActivity.launchFinishOnSuccess(this, true);
    }

    @Override
    public void openAddExistingGiftCard() {
        AddExistingGiftCardActivity.startForResultReturning(this, true);
    }
}
