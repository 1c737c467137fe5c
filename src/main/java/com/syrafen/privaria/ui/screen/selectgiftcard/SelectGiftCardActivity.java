package com.syrafen.privaria.ui.screen.selectgiftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.PreferredPaymentMethod;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import util.CardNumberFormatter;

/**
 * Lists the user's gift cards; the one picked becomes the preferred payment method, and the
 * caller hears RESULT_GIFT_CARD_SELECTED.
 */
public class SelectGiftCardActivity extends BaseActivity {
    public static final int RESULT_GIFT_CARD_SELECTED = 7;
    static final int REQUEST_CODE = 4;

    @Inject
    BffService bffService;

    private final List<Svc> giftCards = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectGiftCardActivity.class), REQUEST_CODE);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_source);
        transitionType = "PUSH";
        setupToolbar();
        toolbar.setTitle(R.string.select_gift_card_title);
        ListView list = findViewById(R.id.select_payment_source_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onGiftCardPicked(giftCards.get(position)));
        bffService.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList answer) {
                if (answer != null && answer.getCards() != null) {
                    giftCards.addAll(answer.getCards());
                }
                for (Svc card : giftCards) {
                    adapter.add(getString(R.string.select_gift_card_row, CardNumberFormatter.maskCardNumber(lastFour(card.getCardNumber())),
                            MoneyFormatter.format(card.getCardBalance())));
                }
                findViewById(R.id.select_payment_source_text_empty).setVisibility(giftCards.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable error) {
                App.showMessage(SelectGiftCardActivity.this, getString(R.string.select_payment_source_failed));
            }
        });
    }

    private void onGiftCardPicked(Svc card) {
        bffService.setPreferredPaymentMethod2(new PreferredPaymentMethod(card.getId(), Payment.SVC), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                setResult(RESULT_GIFT_CARD_SELECTED);
                finish();
            }

            @Override
            protected void onFailure(Throwable error) {
                App.showMessage(SelectGiftCardActivity.this, getString(R.string.select_payment_source_failed));
            }
        });
    }

    private static String lastFour(String number) {
        return number != null && number.length() > 4 ? number.substring(number.length() - 4) : number;
    }
}
