package quantity;

import javax.inject.Inject;

/**
 * A quantity between 1 and 20 (the bag's per-item limit). Each step pulses its button; a button
 * is disabled at its end of the range.
 */
public class QuantitySelectorPresenter {
    static final int MIN_QUANTITY = 1;
    static final int MAX_QUANTITY = 20;

    private QuantitySelectorView view;
    private int quantity = MIN_QUANTITY;

    @Inject
    public QuantitySelectorPresenter() {
    }

    public void attachView(QuantitySelectorView view) {
        this.view = view;
    }

    /** A null quantity starts at 1; others are brought into the range. */
    public void setInitialQuantity(Integer initialQuantity) {
        int start = initialQuantity != null ? initialQuantity : MIN_QUANTITY;
        quantity = Math.max(MIN_QUANTITY, Math.min(MAX_QUANTITY, start));
        show();
    }

    public void onIncrement() {
        if (quantity < MAX_QUANTITY) {
            quantity++;
            view.pulseIncrement();
            show();
        }
    }

    public void onDecrement() {
        if (quantity > MIN_QUANTITY) {
            quantity--;
            view.pulseDecrement();
            show();
        }
    }

    public int getQuantity() {
        return quantity;
    }

    private void show() {
        view.setQuantityText(String.valueOf(quantity));
        if (quantity > MIN_QUANTITY) {
            view.enableDecrement();
        } else {
            view.disableDecrement();
        }
        if (quantity < MAX_QUANTITY) {
            view.enableIncrement();
        } else {
            view.disableIncrement();
        }
    }
}
