package com.syrafen.privaria.app.di;

import com.syrafen.privaria.ui.screen.addexistinggiftcard.AddExistingGiftCardActivity;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsetup.GiftCardAutoReloadSetupActivity;
import com.syrafen.privaria.ui.screen.giftcardtransactions.GiftCardTransactionsActivity;
import com.syrafen.privaria.ui.screen.giftoutbox.GiftOutboxActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.syrafen.privaria.ui.screen.receivedgiftdetails.ReceivedGiftDetailsActivity;
import com.syrafen.privaria.ui.screen.selectgiftcard.SelectGiftCardActivity;
import com.syrafen.privaria.ui.screen.selectgiftrecipient.SelectGiftRecipientActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;
import com.syrafen.privaria.ui.screen.sentgiftdetail.SentGiftDetailActivity;
import com.syrafen.privaria.ui.screen.debug.DebugActivity;
import com.syrafen.privaria.ui.screen.myrewards.MyRewardsActivity;
import com.syrafen.privaria.ui.screen.pastrewards.PastRewardsActivity;
import com.syrafen.privaria.ui.screen.debug.DebugAuth0Activity;
import com.syrafen.privaria.ui.screen.debug.DebugCombosActivity;
import com.syrafen.privaria.ui.screen.debug.DebugCustomMenuActivity;
import com.syrafen.privaria.ui.screen.debug.DebugMockLocationActivity;
import com.syrafen.privaria.ui.screen.debug.DebugMockStoreActivity;
import com.syrafen.privaria.ui.screen.debug.DebugScreenListActivity;
import android.content.Context;

import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.AddCondimentsActivity;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;
import com.syrafen.privaria.ui.screen.changepassword.ChangePasswordActivity;
import com.syrafen.privaria.ui.screen.generalpushnotificationprompt.GeneralPushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.screen.pushnotificationprompt.PushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.signin.SignInActivity;
import com.syrafen.privaria.ui.screen.support.SupportActivity;
import com.syrafen.privaria.ui.screen.webview.WebViewActivity;

import dagger.Subcomponent;
import injection.SaucesComponent;
import session.OrderSelections;

/**
 * Injects the screens (and, as a SaucesComponent, the modifier sections they add), and gives the
 * shared order state to the components that depend on it.
 */
@Subcomponent
public interface ActivityComponent extends SaucesComponent {
    void inject(AddExistingGiftCardActivity activity);
    void inject(ManageGiftCardActivity activity);
    void inject(GiftCardTransactionsActivity activity);
    void inject(GiftCardAutoReloadSetupActivity activity);
    void inject(SelectGiftRecipientActivity activity);
    void inject(GiftOutboxActivity activity);
    void inject(SentGiftDetailActivity activity);
    void inject(ReceivedGiftDetailsActivity activity);
    void inject(SelectPaymentCardActivity activity);
    void inject(SelectGiftCardActivity activity);
    // g12: debug screens
    void inject(DebugActivity activity);
    void inject(DebugAuth0Activity activity);
    void inject(DebugCustomMenuActivity activity);
    void inject(DebugMockLocationActivity activity);
    void inject(DebugMockStoreActivity activity);
    void inject(DebugScreenListActivity activity);
    void inject(DebugCombosActivity activity);
    // g12: rewards
    void inject(MyRewardsActivity activity);
    void inject(PastRewardsActivity activity);
    void inject(HorizontalPickerWidget widget);

    void inject(AddCondimentsActivity activity);

    OrderAheadBag getOrderAheadBag();

    OrderSelections getOrderSelections();

    ModifierDependencies getModifierDependencies();

    BagItemPersistence getBagItemPersistence();

    Context getContext();

    void inject(com.syrafen.privaria.ui.screen.storelocationsearch.StoreLocationSearchActivity activity);

    void inject(com.syrafen.privaria.ui.screen.storelocationonboarding.StoreLocationOnboardingActivity activity);

    void inject(WebViewActivity activity);
    void inject(SignInActivity activity);
    void inject(ChangePasswordActivity activity);
    void inject(SupportActivity activity);
    void inject(LocationPromptActivity activity);
    void inject(GeneralPushNotificationPromptActivity activity);
    void inject(PushNotificationPromptActivity activity);

    // order ahead and mobile pay
    void inject(com.syrafen.privaria.ui.screen.mobilepayinstruction.MobilePayInstructionActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mobilepayfindcode.MobilePayFindCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity activity);
    void inject(orderwidget.OrderWidget widget);
    void inject(com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity activity);
    void inject(com.syrafen.privaria.ui.screen.discount.DiscountInformationModalActivity activity);
    void inject(com.syrafen.privaria.ui.screen.receipt.ReceiptActivity activity);
    void inject(com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity activity);
    void inject(com.syrafen.privaria.ui.screen.customtipamountinput.CustomTipAmountInputActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderhistory.OrderHistoryActivity activity);
}
