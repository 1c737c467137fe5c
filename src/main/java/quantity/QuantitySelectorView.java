/*
 * Callbacks a quantity stepper receives: the number shown, a pulse for each step, and whether each
 * button is enabled.
 */
package quantity;

/**
 * The quantity stepper a QuantitySelectorPresenter drives.
 */
public interface QuantitySelectorView {
    void pulseIncrement();

    void pulseDecrement();

    void disableDecrement();

    void disableIncrement();

    void setQuantityText(String quantity);

    void enableDecrement();

    void enableIncrement();
}
