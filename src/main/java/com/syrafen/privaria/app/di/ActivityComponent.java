package com.syrafen.privaria.app.di;

import dagger.Subcomponent;

/**
 * Injects the screens.
 */
@Subcomponent
public interface ActivityComponent {
    void inject(com.syrafen.privaria.ui.screen.mobilepayinstruction.MobilePayInstructionActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mobilepayfindcode.MobilePayFindCodeActivity activity);
    void inject(orderwidget.OrderWidget widget);
    void inject(com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity activity);
    void inject(com.syrafen.privaria.ui.screen.discount.DiscountInformationModalActivity activity);
    void inject(com.syrafen.privaria.ui.screen.receipt.ReceiptActivity activity);
    void inject(com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity activity);
    void inject(com.syrafen.privaria.ui.screen.customtipamountinput.CustomTipAmountInputActivity activity);
    void inject(com.syrafen.privaria.ui.widget.HorizontalPickerWidget widget);
    void inject(com.syrafen.privaria.ui.screen.selectgiftcard.SelectGiftCardActivity activity);
    void inject(com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity activity);
}
