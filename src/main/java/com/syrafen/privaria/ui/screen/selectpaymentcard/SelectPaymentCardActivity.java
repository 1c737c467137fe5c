package com.syrafen.privaria.ui.screen.selectpaymentcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import util.CardNumberFormatter;

/**
 * Lists the user's saved credit cards, the current one marked; the picked card goes back to the
 * caller as "EXTRA_PAYMENT_CARD" with RESULT_OK (request code 1).
 */
public class SelectPaymentCardActivity extends BaseActivity {
    static final int REQUEST_CODE = 1;
    private static final String EXTRA_CURRENT_CARD = "EXTRA_CURRENT_CARD";

    @Inject
    BffService bffService;

    private final List<CreditCard> cards = new ArrayList<>();

    public static void launch(Activity activity, CreditCard currentCard) {
        Intent intent = new Intent(activity, SelectPaymentCardActivity.class);
        intent.putExtra(EXTRA_CURRENT_CARD, currentCard);
        activity.startActivityForResult(intent, REQUEST_CODE);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_source);
        transitionType = "PUSH";
        setupToolbar();
        toolbar.setTitle(R.string.select_payment_card_title);
        final CreditCard current = getIntent().getParcelableExtra(EXTRA_CURRENT_CARD);
        final ListView list = findViewById(R.id.select_payment_source_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_PAYMENT_CARD", cards.get(position)));
            finish();
        });
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList answer) {
                if (answer != null && answer.getCards() != null) {
                    cards.addAll(answer.getCards());
                }
                for (int i = 0; i < cards.size(); i++) {
                    CreditCard card = cards.get(i);
                    adapter.add(getString(R.string.reload_method_card, card.getBrand(), CardNumberFormatter.maskCardNumber(card.getLast4Digits())));
                    if (current != null && card.getId() != null && card.getId().equals(current.getId())) {
                        list.setItemChecked(i, true);
                    }
                }
                findViewById(R.id.select_payment_source_text_empty).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable error) {
                App.showMessage(SelectPaymentCardActivity.this, getString(R.string.select_payment_source_failed));
            }
        });
    }
}
