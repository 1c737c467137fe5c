/*
 * Lists the user's stored-value cards and makes the tapped one the preferred card on the server.
 * onCreate loads the list and keeps the cards in a field whose order matches the ListView rows.
 * Each row is labelled with the card's formatted number and balance. A tap sends a set-preferred
 * request for that card's id and, once the server answers, finishes with result code 7 under
 * request code 2. A failed call shows the generic error, and retry recreates the activity so the
 * list loads again.
 */
package com.syrafen.privaria.ui.screen.selectgiftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaria.bff.mobile.client.model.SetSvcPreferredRequest;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import util.CardNumberFormatter;

/**
 * Picks which of the user's gift cards pays: the card picked becomes the preferred one on the
 * server, and the screen closes with result code 7 (gift card selected).
 */
public class SelectGiftCardActivity extends BaseActivity {
    /**
     * Request code that callers receive in onActivityResult for this screen.
     */
    static final int REQUEST_CODE = 2;
    /**
     * Sent back instead of RESULT_OK, with no data intent attached.
     */
    static final int RESULT_GIFT_CARD_SELECTED = 7;

    @Inject
    BffService bffService;

    /**
     * Row position i maps to cards.get(i), because the labels are built from this list in the same
     * order.
     */
    private final List<Svc> cards = new ArrayList<>();
    private ListView list;

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectGiftCardActivity.class), REQUEST_CODE);
        BaseActivity.applyTransition(activity, PUSH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills bffService, which both the list load below and select use.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        transitionType = PUSH;
        setContentView(R.layout.activity_select_gift_card);
        showBackButton(true);
        list = findViewById(R.id.select_gift_card_list);
        // position indexes the cards field, which follows the adapter's row order.
        list.setOnItemClickListener((parent, view, position, id) -> select(cards.get(position)));
        showLoading();
        bffService.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList result) {
                hideLoading();
                // A null card list leaves the screen with an empty list rather than failing.
                if (result.getCards() != null) {
                    cards.addAll(result.getCards());
                }
                List<String> labels = new ArrayList<>();
                for (Svc card : cards) {
                    // Each label is the formatted card number, two spaces, then the formatted
                    // balance.
                    labels.add(CardNumberFormatter.format(card.getCardNumber()) + "  " + MoneyFormatter.format(card.getCardBalance()));
                }
                list.setAdapter(new ArrayAdapter<>(SelectGiftCardActivity.this, android.R.layout.simple_list_item_1, labels));
            }

            @Override
            protected void onFailure(Throwable error) {
                showError(null);
            }
        });
    }

    private void select(Svc card) {
        showLoading();
        bffService.setSvcPreferred2(new SetSvcPreferredRequest.Builder().withSvcId(card.getId()).build(), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                // The screen returns only after the server confirms the preferred card, so the
                // caller never receives a selection the server refused.
                setResult(RESULT_GIFT_CARD_SELECTED);
                finish();
            }

            @Override
            protected void onFailure(Throwable error) {
                showError(null);
            }
        });
    }

    @Override
    protected void onRetry() {
        // Recreating reruns onCreate, so injection and the list load happen anew; a failed select
        // is therefore retried by reloading the list, not by resending the request.
        recreate();
    }
}
