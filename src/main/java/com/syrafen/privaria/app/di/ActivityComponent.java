/*
 * Lists for Dagger which screens and widgets get field injection and which shared objects can be
 * fetched directly. An instance comes from AppComponent.getActivityComponent, so it sees every
 * binding of the @Singleton AppComponent, including AppModule's backend client and order-ahead
 * bag. It has no scope of its own, so any scoped object it hands out is the app-wide one. Each
 * inject method fills the @Inject fields of the object passed in, and those fields stay null until
 * that call is made. The getters return the same graph objects to code that holds the component
 * but is not itself injected.
 */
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
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.syrafen.privaria.ui.screen.splash.SplashActivity;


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
    // debug screens
    void inject(DebugActivity activity);
    void inject(DebugAuth0Activity activity);
    void inject(DebugCustomMenuActivity activity);
    void inject(DebugMockLocationActivity activity);
    void inject(DebugMockStoreActivity activity);
    void inject(DebugScreenListActivity activity);
    void inject(DebugCombosActivity activity);
    // rewards
    void inject(MyRewardsActivity activity);
    void inject(PastRewardsActivity activity);
    /**
     * A widget gets no lifecycle hook from Dagger, so whatever creates it must get this component
     * and call inject. Until then, its injected fields are null.
     */
    void inject(HorizontalPickerWidget widget);

    void inject(AddCondimentsActivity activity);

    OrderAheadBag getOrderAheadBag();

    OrderSelections getOrderSelections();

    ModifierDependencies getModifierDependencies();

    BagItemPersistence getBagItemPersistence();

    Context getContext();

    /**
     * Fully qualified parameter types, here and below, resolve to the same overloads as imported
     * ones.
     */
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
    /**
     * Like HorizontalPickerWidget, this widget is injected only by an explicit call from its
     * creator.
     */
    void inject(orderwidget.OrderWidget widget);
    void inject(com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity activity);
    void inject(com.syrafen.privaria.ui.screen.discount.DiscountInformationModalActivity activity);
    void inject(com.syrafen.privaria.ui.screen.receipt.ReceiptActivity activity);
    void inject(com.syrafen.privaria.ui.screen.transactionhistory.TransactionHistoryActivity activity);
    void inject(com.syrafen.privaria.ui.screen.customtipamountinput.CustomTipAmountInputActivity activity);
    void inject(SplashActivity activity);

    void inject(DashboardActivity activity);

    void inject(MaintenanceModeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.acceptgift.AcceptGiftActivity activity);
    void inject(com.syrafen.privaria.ui.screen.acceptgiftcelebration.AcceptGiftCelebrationActivity activity);
    void inject(com.syrafen.privaria.ui.screen.acceptgiftdispatcher.AcceptGiftDispatcherActivity activity);
    void inject(com.syrafen.privaria.ui.screen.addgiftcard.AddGiftCardActivity activity);
    void inject(com.syrafen.privaria.ui.screen.completeprofile.CompleteProfileActivity activity);
    void inject(com.syrafen.privaria.ui.screen.confirmgift.ConfirmGiftActivity activity);
    void inject(com.syrafen.privaria.ui.screen.dashboardtooltip.DashboardTooltipActivity activity);
    void inject(com.syrafen.privaria.ui.screen.dashboardtooltip.custom.DashboardCustomTooltipActivity activity);
    void inject(com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity activity);
    void inject(com.syrafen.privaria.ui.screen.fooddetail.combos.ResumeComboActivity activity);
    void inject(com.syrafen.privaria.ui.screen.fooddetail.sauces.FoodDetailSaucesPromptActivity activity);
    void inject(com.syrafen.privaria.ui.screen.foodnutrition.OrderAheadFoodNutritionActivity activity);
    void inject(com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.legalterms.LegalTermsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.mysoniccards.MySonicCardsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity activity);
    void inject(com.syrafen.privaria.ui.screen.orderhistory.OrderHistoryActivity activity);
    void inject(com.syrafen.privaria.ui.screen.paymentmethods.PaymentMethodsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.paymentoptions.NewPaymentMethodActivity activity);
    void inject(com.syrafen.privaria.ui.screen.paymentoptions.PaymentOptionsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.profile.ProfileActivity activity);
    void inject(com.syrafen.privaria.ui.screen.promocode.PromoCodeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.promotiondetail.PromotionDetailActivity activity);
    void inject(com.syrafen.privaria.ui.screen.registeraccount.RegisterAccountActivity activity);
    void inject(com.syrafen.privaria.ui.screen.reviewsavedcards.ReviewSavedCardsActivity activity);
    void inject(com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodActivity activity);
    void inject(com.syrafen.privaria.ui.screen.sendgift.SendGiftActivity activity);
    void inject(com.syrafen.privaria.ui.screen.storelocationdetail.StoreLocationDetailActivity activity);
    void inject(com.syrafen.privaria.ui.screen.storelocationmap.StoreLocationMapActivity activity);
    void inject(com.syrafen.privaria.ui.screen.welcome.WelcomeActivity activity);
    void inject(com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity activity);
    void inject(com.syrafen.privaria.ui.screen.editpaymentcard.EditPaymentCardActivity activity);
    void inject(com.syrafen.privaria.ui.screen.editprofile.EditProfileActivity activity);
    void inject(com.syrafen.privaria.ui.screen.fooddetail.combos.customize.CustomizeFoodItemModifiersActivity activity);
    void inject(com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers.SelectRewardFoodModifiersActivity activity);
}
