/*
 * Lists the user's saved credit cards as single-choice rows and returns the one tapped. The caller
 * passes the current card in the intent; once the list loads, the row whose id equals that card's
 * id is checked. Each row shows the masked last four digits, plus an expired note when isExpired
 * is true for the card's expiry. A tap finishes with RESULT_OK and the card under
 * EXTRA_PAYMENT_CARD. A failed load shows the generic error, and retry recreates the screen.
 */
package com.syrafen.privaria.ui.screen.selectpaymentcard;

import util.CardNumberFormatter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.CardUtils;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;

/**
 * Picks one of the user's saved payment cards, the current one checked. The pick goes back as
 * RESULT_OK with the card under "EXTRA_PAYMENT_CARD", on request code 1.
 */
public class SelectPaymentCardActivity extends BaseActivity {
    static final int REQUEST_CODE = 1;
    /**
     * The same key carries the current card in and the picked card back out.
     */
    static final String EXTRA_PAYMENT_CARD = "EXTRA_PAYMENT_CARD";

    @Inject
    BffService bffService;

    private final List<CreditCard> cards = new ArrayList<>();
    private ListView list;

    public static void launch(Activity activity, CreditCard selectedCard) {
        Intent intent = new Intent(activity, SelectPaymentCardActivity.class);
        intent.putExtra(EXTRA_PAYMENT_CARD, selectedCard);
        activity.startActivityForResult(intent, REQUEST_CODE);
        BaseActivity.applyTransition(activity, PUSH);
    }

    /**
     * Does exactly what launch does.
     */
    public static void start(Activity activity, CreditCard selectedCard) {
        launch(activity, selectedCard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        transitionType = PUSH;
        setContentView(R.layout.activity_select_payment_card);
        showBackButton(true);
        list = findViewById(R.id.select_payment_card_list);
        // position indexes cards, whose order matches the labels given to the adapter.
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_CARD, cards.get(position)));
            finish();
        });
        // May be null, in which case no row is checked.
        CreditCard selected = getIntent().getParcelableExtra(EXTRA_PAYMENT_CARD);
        showLoading();
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList result) {
                hideLoading();
                if (result.getCards() != null) {
                    cards.addAll(result.getCards());
                }
                List<String> labels = new ArrayList<>();
                for (CreditCard card : cards) {
                    labels.add(CardUtils.maskCardNumber(card.getLast4Digits())
                            + (CardNumberFormatter.isExpired(card.getExpiry()) ? " " + getString(R.string.select_payment_card_expired) : ""));
                }
                list.setAdapter(new ArrayAdapter<>(SelectPaymentCardActivity.this,
                        android.R.layout.simple_list_item_single_choice, labels));
                // Every card whose id equals the current card's id is checked; cards with a null
                // id are never checked.
                for (int i = 0; i < cards.size(); i++) {
                    if (selected != null && cards.get(i).getId() != null && cards.get(i).getId().equals(selected.getId())) {
                        list.setItemChecked(i, true);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                showError(null);
            }
        });
    }

    @Override
    protected void onRetry() {
        // Recreating reruns onCreate, which reads the intent again; the intent still holds the
        // card that was selected at launch.
        recreate();
    }
}
