/*
 * Custom tip screen: fills the field, rejects, returns, or closes without a tip.
 */
package tip;

public interface CustomTipView {
    void setAmountText(String amount);

    void showInvalidAmountError();

    void returnAmount();

    void dismissWithoutAmount();
}
