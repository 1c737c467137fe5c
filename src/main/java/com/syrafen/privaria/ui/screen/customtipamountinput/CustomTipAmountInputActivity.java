/*
 * Collects a custom tip amount in a screen started for a result with a list of tipping options.
 * The options feed a horizontal list whose adapter shares this screen's presenter, so picking an
 * option and typing an amount act on the same selected-tip state. Each edit of the amount field is
 * rewritten as a two-decimal value built from the typed digits. Update passes the parsed number to
 * the presenter, which answers through returnAmount, showInvalidAmountError or setAmountText.
 */
package com.syrafen.privaria.ui.screen.customtipamountinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.privaria.bff.mobile.client.model.TippingOption;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import tip.CustomTipPresenter;
import tip.CustomTipView;

import base.BaseActivity;

public class CustomTipAmountInputActivity extends BaseActivity implements BaseActivity.ActivityCallbacks, CustomTipView {

    private EditText amountInput;
    private CtaButton updateButton;
    private TipAmountAdapter adapter;

    @Inject
    CustomTipPresenter presenter;
    @Inject
    AppConfig config;

    // last formatted text, used to skip re-formatting it
    private String currentText = "";

    /**
     * Starts CustomTipAmountInputActivity for a result and sets the transition source to push
     *
     * @param activity the current activity
     * @param tippingOptionResponses ArrayList<TippingOption>
     */
    public static void start(final Activity activity, final ArrayList<TippingOption> tippingOptionResponses) {
        Intent intent = new Intent(activity, CustomTipAmountInputActivity.class);
        // The same "EXTRA_TIP_AMOUNT" key carries the option list in and the amount string back
        // out in returnAmount.
        intent.putParcelableArrayListExtra("EXTRA_TIP_AMOUNT", tippingOptionResponses);
        activity.startActivityForResult(intent, 55);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    public void showInvalidAmountError() {
        // The configured maximum tip is formatted into the message so the user sees the allowed
        // limit.
        App.showDialog(
                this,
                false,
                getString(R.string.invalid_tip_amount_dialog_title),
                getString(R.string.invalid_tip_amount_dialog_message, config.getMaxTipAmount()),
                getResources().getString(R.string.ok),
                null);
    }

    @Override
    public void returnAmount() {
        Intent intent = new Intent();
        // Returns the field text as shown, for example "12.50", not the parsed number.
        intent.putExtra("EXTRA_TIP_AMOUNT", amountInput.getText().toString());
        setResult(551, intent);
        finish();
    }

    @Override
    public void dismissWithoutAmount() {
        // Uses the same result code as returnAmount but with no data, so only the presence of the
        // extra separates the two outcomes.
        setResult(551);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(551);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tip_amount_input);

        transitionType = "PUSH";
        setActivityCallbacks(this);

        setupToolbar();
        toolbar.setTitle(getString(R.string.custom_tip_amount_input_title));

        updateButton = findViewById(R.id.custom_tip_amount_button_update);
        updateButton.setOnClickListener(this::onUpdateClicked);

        amountInput = findViewById(R.id.custom_tip_amount_input_field);
        amountInput.requestFocus();
        amountInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // Skips empty text and text equal to the last formatted value, so a value already
                // in the target form is not shifted again.
                if (!s.toString().equals(currentText) && !s.toString().isEmpty()) {
                        // The listener is detached before setText so its own edit does not
                        // re-enter this method.
                        amountInput.removeTextChangedListener(this);
                        // Dots are stripped and the digits read as cents: typing 5 after "12.50"
                        // gives "12.505", then 12505, then 125.05, shown as "125.05". Locale.US
                        // keeps the dot separator that this stripping and the later parseDouble
                        // expect.
                        double value = Double.parseDouble(s.toString().replaceAll("[.]", ""));
                        String newText = String.format(Locale.US, "%.2f", (value/100));
                        currentText = newText;
                        amountInput.setText(newText);

                        if (presenter.getSelectedTip() != null) {
                            // A preset tip stays selected only while the typed text equals
                            // String.valueOf of its total; otherwise the selection is cleared and
                            // the list redrawn.
                            if (!s.toString().equals(String.valueOf(presenter.getSelectedTip().getTotal()))) {
                                presenter.setSelectedTip(null);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Moves the cursor to the end so the next digit is appended after the
                        // cents.
                        amountInput.setSelection(newText.length());
                        amountInput.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is refilled from the zero string resource, which passes through
                // afterTextChanged again.
                if (s.toString().isEmpty()) {
                    amountInput.setText(R.string.zero);
                }
                // Any edit enables Update.
                updateButton.setEnabled(true);
            }
        });

        // The presenter is attached before the adapter is created, because the adapter is given
        // the same presenter.
        presenter.attach(this);

        RecyclerView recycler = findViewById(R.id.custom_tip_amount_recycler);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<TippingOption> tippingOptionList = extras.getParcelableArrayList("EXTRA_TIP_AMOUNT");
            adapter = new TipAmountAdapter(tippingOptionList, presenter);
            // Options are laid out in one horizontal row.
            recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recycler.setClipToPadding(false);
            recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void onUpdateClicked(View button) {
        // The field always holds text shaped by the watcher, so parseDouble reads a two-decimal
        // value.
        presenter.submitAmount(Double.parseDouble(amountInput.getText().toString()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onKeyboardShown(final int keyboardHeight) {
        // set Update Amount button to keyboard style
        updateButton.setStyle("keyboard");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onKeyboardHidden() {
        // set Update Amount button back to rounded rectangle style
        updateButton.setStyle("pill");
    }

    @Override
    public void setAmountText(String amount) {
        // This setText runs through the watcher too: "5.00" becomes 500, then 5.00, so it is shown
        // unchanged.
        amountInput.setText(amount);
    }
}
