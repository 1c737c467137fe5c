package checkout;

import com.privaria.bff.mobile.client.model.TippingOption;

/** Hears of the tip options the user picks, and says which one is picked. */
public interface PaymentOptionsListener {
    void onTipOptionSelected(int position, TippingOption option);

    boolean isTipOptionSelected(TippingOption option);
}
