package tip;

import com.privaria.bff.mobile.client.model.TippingOption;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import java.util.Locale;

import javax.inject.Inject;

/**
 * A tip typed in dollars, or one of the store's tip options picked as a starting point. The tip
 * may be anything from nothing up to the configured maximum (whole dollars).
 */
public class CustomTipPresenter extends ViewPresenter<CustomTipView> {
    private final AppConfig config;
    private TippingOption selectedTip;

    @Inject
    public CustomTipPresenter(AppConfig config) {
        this.config = config;
    }

    public TippingOption getSelectedTip() {
        return selectedTip;
    }

    public void setSelectedTip(TippingOption option) {
        selectedTip = option;
    }

    /**
     * A picked option fills in its amount; it is marked picked after the field has taken the
     * amount, since an edit of the field drops the pick.
     */
    public void onTipOptionSelected(TippingOption option) {
        long cents = option.getTotal();
        view.setAmountText(String.format(Locale.US, "%d.%02d", cents / 100, cents % 100));
        selectedTip = option;
    }

    /**
     * An amount that is just the picked option's is no custom tip: the screen closes without one.
     */
    public void submitAmount(double amount) {
        if (amount < 0 || amount > config.getMaxTipAmount()) {
            view.showInvalidAmountError();
        } else if (selectedTip != null && Math.round(amount * 100) == selectedTip.getTotal()) {
            view.dismissWithoutAmount();
        } else {
            view.returnAmount();
        }
    }
}
