package payment;

import com.privaria.bff.mobile.client.model.DeviceInfo;

/**
 * Body of the gateway's account-tokens request: the payment, the device and the action.
 */
public class ComboItemView {
    private final PaymentInfo paymentInfo;
    private final DeviceInfo deviceInfo;
    private final ActionType actionType;

    public ComboItemView(PaymentInfo paymentInfo, DeviceInfo deviceInfo, ActionType actionType) {
        this.paymentInfo = paymentInfo;
        this.deviceInfo = deviceInfo;
        this.actionType = actionType;
    }
}
