/*
 * Quantity picker view that inflates a layout holding a quantity label and increment and decrement
 * buttons, and hands every button tap to a QuantitySelectorPresenter. The presenter calls back
 * through the QuantitySelectorView methods to set the label text, enable or grey out each button,
 * and pulse a button. bind must run before any of those callbacks, because it both looks up the
 * child views and attaches this view to the presenter; until then the button and label fields are
 * null.
 */
package com.syrafen.privaria.ui.widget.quantityselector;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

import quantity.QuantitySelectorPresenter;
import quantity.QuantitySelectorView;

public class QuantitySelectorWidget extends ConstraintLayout implements QuantitySelectorView {

    private ImageButton incrementButton;
    private ImageButton decrementButton;

    private TextView quantityText;

    public QuantitySelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    @Override
    public void pulseIncrement(){
        pulseView(incrementButton);
    }

    @Override
    public void pulseDecrement(){
        pulseView(decrementButton);
    }

    // Shrinks the view briefly and springs it back once.
    private void pulseView(View v){
        // Each property animates from its current value to 0.85; one reverse repeat of 50 ms each
        // way shrinks the button and returns it to its starting scale in about 100 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, .85f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, .85f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.setDuration(50);
        pulse.start();

    }

    /**
     * The views are looked up and the listeners set before setInitialQuantity, so any callbacks
     * that this call triggers land on views that are already found.
     */
    public void bind(QuantitySelectorPresenter presenter, Integer initialQuantity) {
        presenter.attachView(this);

        quantityText = findViewById(R.id.tv_quantity);
        incrementButton = findViewById(R.id.ib_increment);
        decrementButton = findViewById(R.id.ib_decrement);

        incrementButton.setOnClickListener(view -> QuantitySelectorWidget.onIncrementClick(presenter, view));
        decrementButton.setOnClickListener(view -> QuantitySelectorWidget.onDecrementClick(presenter, view));

        presenter.setInitialQuantity(initialQuantity);
    }

    @Override
    public void disableDecrement() {
        decrementButton.setEnabled(false);
        // MULTIPLY scales the icon's pixel colours by the given colour, so greying out here and
        // re-tinting in the enable methods replace each other's filter instead of stacking.
        decrementButton.setColorFilter(ContextCompat.getColor(incrementButton.getContext(), R.color.gray_light), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void disableIncrement() {
        incrementButton.setEnabled(false);
        incrementButton.setColorFilter(ContextCompat.getColor(incrementButton.getContext(), R.color.gray_light), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setQuantityText(String quantity) {
        quantityText.setText(quantity);

        // Screen readers announce the label with a prefix, e.g. "3" is read as "Quantity, 3".
        final String contentDescription = "Quantity, " + quantity;
        quantityText.setContentDescription(contentDescription);
    }

    @Override
    public void enableDecrement() {
        decrementButton.setEnabled(true);
        decrementButton.setColorFilter(ContextCompat.getColor(incrementButton.getContext(), R.color.red_sonic), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void enableIncrement() {
        incrementButton.setEnabled(true);
        incrementButton.setColorFilter(ContextCompat.getColor(incrementButton.getContext(), R.color.green), PorterDuff.Mode.MULTIPLY);
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.item_container_quantity_selector, this);
    }

    /**
     * The clicked view is passed in but not read; only the presenter is called.
     */
    private static void onIncrementClick(QuantitySelectorPresenter quantitySelectorPresenter, View view) {
        quantitySelectorPresenter.onIncrement();
    }

    private static void onDecrementClick(QuantitySelectorPresenter quantitySelectorPresenter, View view) {
        quantitySelectorPresenter.onDecrement();
    }
}
