package checkout;

import com.privaria.bff.mobile.client.model.PickupTime;

/** How the screen words a pickup time. */
public interface TimeFormatter {
    String format(PickupTime pickupTime);
}
