package com.syrafen.privaria.ui.screen.receivedgiftdetails;

import com.privaria.bff.mobile.client.model.Gift;

/**
 * A received gift's details as their presenter sees them.
 */
public interface ReceivedGiftDetailsView {
    void goBack();

    void showGift(Gift gift);
}
