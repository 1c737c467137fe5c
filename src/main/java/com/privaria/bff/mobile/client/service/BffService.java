/*
 * Declares the app's calls to its backend-for-frontend, together with the callback types that
 * carry their outcomes and the Contract hook that response models use to check themselves. Most
 * calls return at once and report later through one of four callback shapes. A ResultCallback
 * receives a body or a broken contract. A SuccessCallback only learns that the call succeeded.
 * DataCallback and VoidCallback are those same two with onForbidden added for a 403. The few calls
 * that return a value or declare Exception block instead, and report failure by throwing.
 */
package com.privaria.bff.mobile.client.service;

import com.privaria.bff.mobile.client.model.AcceptGiftRequest;
import com.privaria.bff.mobile.client.model.AcknowledgeRewardRequest;
import com.privaria.bff.mobile.client.model.AddExistingSvcRequest;
import com.privaria.bff.mobile.client.model.AddedSvc;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.CancelGiftRequest;
import com.privaria.bff.mobile.client.model.ChangePassword;
import com.privaria.bff.mobile.client.model.CombineSvcRequest;
import com.privaria.bff.mobile.client.model.CompleteProfile;
import com.privaria.bff.mobile.client.model.CreateCreditCard;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCardIdentity;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.CreditCardUpdate;
import com.privaria.bff.mobile.client.model.DisableSvcAutoReloadRequest;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.FoodDiscounts;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodNutritionInfo;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.model.GiftIdentity;
import com.privaria.bff.mobile.client.model.GiftList;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.JsonAnimation;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.MessageQueueConnectionInfo;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderAheadRequest;
import com.privaria.bff.mobile.client.model.OrderCancelationBody;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestHistory;
import com.privaria.bff.mobile.client.model.OrderRequestIdentity;
import com.privaria.bff.mobile.client.model.OrderRequestStatusPayload;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.PaymentRequest;
import com.privaria.bff.mobile.client.model.PaymentResponse;
import com.privaria.bff.mobile.client.model.Payments;
import com.privaria.bff.mobile.client.model.PreferredPaymentMethod;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteRequest;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.PromoCode;
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.model.RedeemRewardRequest;
import com.privaria.bff.mobile.client.model.RegistrationPayload;
import com.privaria.bff.mobile.client.model.ReloadSvcConfirmation;
import com.privaria.bff.mobile.client.model.ReloadSvcRequest;
import com.privaria.bff.mobile.client.model.ResetPasswordCredentials;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.model.SecurityRegistrationResponse;
import com.privaria.bff.mobile.client.model.SetSvcPreferredRequest;
import com.privaria.bff.mobile.client.model.SmsGiftSentRequest;
import com.privaria.bff.mobile.client.model.SocialEnrollment;
import com.privaria.bff.mobile.client.model.SocialLoginCredentials;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.StoreOpenStatus;
import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;
import com.privaria.bff.mobile.client.model.SvcBalance;
import com.privaria.bff.mobile.client.model.SvcIdentity;
import com.privaria.bff.mobile.client.model.SvcImageList;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.model.SvcPurchase;
import com.privaria.bff.mobile.client.model.SvcTransactionList;
import com.privaria.bff.mobile.client.model.TransactionHistory;
import com.privaria.bff.mobile.client.model.UpdatedProfile;
import com.privaria.bff.mobile.client.model.UpdatedProfilePicture;
import com.privaria.bff.mobile.client.model.UpsellBannerContent;
import com.privaria.bff.mobile.client.model.VersionCheckResult;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.model.VisitRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend-for-frontend API as the app sees it. Asynchronous calls report through the callback
 * types below; calls that return a value or declare Exception block the caller's thread.
 */
public interface BffService {

    /** The backend's address that the calls go to: the one given, else the environment's. */
    String getBaseUrl();

    /**
     * No argument says what to restore, so the implementation chooses it. The OrderRestoration
     * comes back through onResult, and a 403 comes through onForbidden rather than onError.
     */
    void restoreCurrentState2(DataCallback<OrderRestoration> callback);
    /**
     * The result carries two flags: updateAvailable and updateRequired. A ResultCallback has no
     * onForbidden, so this caller gets no separate hook for a 403.
     */
    void checkVersion2(String appVersion, ResultCallback<VersionCheckResult> callback);
    void deleteSvc2(String svcId, VoidCallback callback);
    void getNutritionInfo2(String plu, ResultCallback<FoodNutritionInfo> callback);
    void getDiscounts2(String userTimeZone, ResultCallback<FoodDiscounts> callback);
    /**
     * Takes a DataCallback, so the caller must handle onForbidden as well as onResult,
     * onContractError, onNetworkError and onError.
     */
    void getSvcList2(DataCallback<SvcList> callback);
    /**
     * Returns a value and declares Exception, so it blocks the calling thread and belongs off the
     * UI thread. Failure arrives as a thrown exception, not through a callback.
     */
    SecurityRegistrationResponse getSigFiles(RegistrationPayload params) throws Exception;
    void getCreditCards2(DataCallback<CreditCardList> callback);
    /**
     * Takes no page or size, unlike getOrderRequestHistory2, so which page comes back is decided
     * by the implementation.
     */
    void getOrderRequestHistoryPage(DataCallback<OrderRequestHistory> callback);
    /**
     * Has the same parameter and result types as getSigFiles and blocks in the same way.
     */
    SecurityRegistrationResponse registerDeviceForSecurity(RegistrationPayload params) throws Exception;
    /**
     * App.loadRemoteConfig calls this at start and wraps the map in a new AppConfig. Each of its
     * four callback paths then starts the foreground watch, so a failure here leaves the bundled
     * config in place.
     */
    void getConfig2(ResultCallback<Map<String, Object>> callback);
    void listSentGifts2(DataCallback<GiftList> callback);
    void getVisitConnectionInfo2(DataCallback<MessageQueueConnectionInfo> callback);
    void getOrderRequest2(String orderRequestId, DataCallback<OrderRequest> callback);
    void getPayments2(String orderId, DataCallback<Payments> callback);
    void getStore2(String storeId, ResultCallback<Store> callback);
    void logoutMe2(VoidCallback callback);
    void getGift2(String giftId, DataCallback<Gift> callback);
    void getPriceQuote2(String priceQuoteId, DataCallback<PriceQuote> callback);
    void getPreferredPaymentMethod2(DataCallback<PreferredPaymentMethod> callback);
    void getPastRewards2(String userTimeZone, DataCallback<RewardList> callback);
    void deleteCreditCard2(String creditCardId, VoidCallback callback);
    void getStoreOpenStatus2(String storeNumber, ResultCallback<StoreOpenStatus> callback);
    void acceptTermsAndConditions2(VoidCallback callback);
    void getSvcImages2(DataCallback<SvcImageList> callback);
    /**
     * page and size choose the slice of history, and state is passed through as given.
     */
    void getTransactionHistory2(String state, int page, int size, DataCallback<TransactionHistory> callback);
    void getActiveRewards2(String userTimeZone, DataCallback<RewardList> callback);
    void deletePreferredStore2(String storeId, VoidCallback callback);
    /**
     * A plain synchronous getter: it declares no Exception and takes no callback.
     */
    List<String> getRecentCorrelationIds();
    void getAnimationJson2(String url, ResultCallback<JsonAnimation> callback);
    void enroll2(EmailEnrollment enrollment, ResultCallback<AuthToken> callback);
    void socialEnroll2(SocialEnrollment enrollment, ResultCallback<AuthToken> callback);
    void login2(LoginCredentials credentials, ResultCallback<AuthToken> callback);
    void socialLogin2(SocialLoginCredentials credentials, ResultCallback<AuthToken> callback);
    /**
     * combosEnabled is a boxed Boolean, so unlike the primitive flags elsewhere in this interface
     * it can also be null.
     */
    void getMenu2(String id, Boolean combosEnabled, ResultCallback<FoodMenu> callback);
    /**
     * Both this and completeMe2 take isGiftConfirmation ahead of their other arguments.
     */
    void getMe2(boolean isGiftConfirmation, DataCallback<Profile> callback);
    void updateMe2(UpdatedProfile profile, VoidCallback callback);
    void completeMe2(boolean isGiftConfirmation, CompleteProfile profile, VoidCallback callback);
    void setMyPicture2(File image, DataCallback<UpdatedProfilePicture> callback);
    void clearMyPicture2(VoidCallback callback);
    /**
     * The only call that takes a bare SuccessCallback. It answers no body and offers no 403 hook,
     * so the caller sees only onSuccess, onNetworkError or onError.
     */
    void resetPassword2(ResetPasswordCredentials credentials, SuccessCallback callback);
    void changePassword2(ChangePassword changePassword, VoidCallback callback);
    void addCreditCard2(CreateCreditCard creditCard, DataCallback<CreditCardIdentity> callback);
    void updateCreditCard2(String id, CreditCardUpdate update, VoidCallback callback);
    void purchaseSvc2(SvcPurchase purchase, DataCallback<SvcIdentity> callback);
    void addExistingSvc2(AddExistingSvcRequest addExistingSvcRequest, DataCallback<AddedSvc> callback);
    void setSvcPreferred2(SetSvcPreferredRequest svcPreferredRequest, VoidCallback callback);
    void reloadSvc2(ReloadSvcRequest reloadSvcRequest, DataCallback<ReloadSvcConfirmation> callback);
    void addSvcAutoReloadRequest2(SvcAutoReloadRequest request, VoidCallback callback);
    void getSvcBalance2(String svcId, DataCallback<SvcBalance> callback);
    /**
     * page and perPage page through one stored-value card's transactions, which svcId names.
     */
    void getSvcTransactions2(String svcId, int page, int perPage, DataCallback<SvcTransactionList> callback);
    void combineSvc2(CombineSvcRequest combineSvcRequest, VoidCallback callback);
    void disableSvcAutoReload2(DisableSvcAutoReloadRequest request, VoidCallback callback);
    void createGift2(CreateGiftRequest request, DataCallback<GiftIdentity> callback);
    void acceptGift2(AcceptGiftRequest request, VoidCallback callback);
    void cancelGift2(CancelGiftRequest request, VoidCallback callback);
    void markGiftAsSent2(SmsGiftSentRequest request, VoidCallback callback);
    void getCurrentVisit2(DataCallback<Visit> callback);
    void beginVisit2(VisitRequest request, DataCallback<Visit> callback);
    void endVisit2(Visit visit, VoidCallback callback);
    /**
     * Takes a visit id as well as the order id; the parameter name marks the visit id as
     * deprecated.
     */
    void getOrder2(String deprecatedVisitId, String orderId, DataCallback<Order> callback);
    void requestPayment2(PaymentRequest request, DataCallback<PaymentResponse> callback);
    /**
     * The store search runs around latitude and longitude, filtered by filterPrams and status.
     * includePreferred asks for the preferred store to be included.
     */
    void getStoreList2(double latitude, double longitude, StoreFilter filterPrams, String status, boolean includePreferred, ResultCallback<StoreList> callback);
    void redeemReward2(RedeemRewardRequest request, VoidCallback callback);
    void acknowledgeReward2(AcknowledgeRewardRequest request, VoidCallback callback);
    void createPriceQuote2(PriceQuoteRequest request, DataCallback<PriceQuote> callback);
    void createOrderAhead2(OrderAheadRequest request, DataCallback<OrderRequestIdentity> callback);
    void markOrderRequestAsReadyToCook2(String orderRequestId, OrderRequestStatusPayload statusPayload, VoidCallback callback);
    void cancelOrderRequest2(String orderRequestId, OrderCancelationBody cancelationBody, DataCallback<HistoricalOrderRequest> callback);
    void getOrderRequestHistory2(int page, int size, DataCallback<OrderRequestHistory> callback);
    void validatePromoCode2(PromoCodeRequest request, DataCallback<PromoCode> callback);
    void setPreferredPaymentMethod2(PreferredPaymentMethod paymentMethod, VoidCallback callback);
    void savePreferredStore2(String storeId, VoidCallback callback);
    /**
     * The callback is typed to a concrete HashMap rather than a Map.
     */
    void getUpsellBanners2(ResultCallback<HashMap<String, UpsellBannerContent>> callback);
    /**
     * Returns nothing but declares Exception, so it blocks, and any failure is thrown to the
     * caller. Each map key is one card update paired with a Boolean.
     */
    void applyCreditCardChanges(Map<CreditCardUpdate, Boolean> changes) throws Exception;

    /** Told of every failure: network trouble (no answer) or any other error. */
    interface FailureCallback {
        /**
         * No answer arrived at all. onError covers every other failure.
         */
        void onNetworkError();

        /**
         * Gets the cause of any failure that is not a network error, forbidden response or broken
         * contract.
         */
        void onError(Throwable error);
    }

    /** Told when the server answers 403. */
    interface ForbiddenCallback {
        /**
         * Reachable only through DataCallback or VoidCallback, which are the two shapes that
         * extend this interface.
         */
        void onForbidden();
    }

    /** For calls whose answer has no body. */
    interface SuccessCallback extends FailureCallback {
        /**
         * The call finished and no body is expected.
         */
        void onSuccess();
    }

    /** For calls that answer a body; a body that breaks its contract goes to onContractError. */
    interface ResultCallback<T> extends FailureCallback {
        /**
         * Gets the decoded body of a successful call.
         */
        void onResult(T result);

        /**
         * Gets the ContractException raised when the body fails its checks, kept apart from
         * onError.
         */
        void onContractError(Contract.ContractException error);
    }

    /** A ResultCallback that also hears of a 403. */
    interface DataCallback<T> extends ResultCallback<T>, ForbiddenCallback {
    }

    /** A SuccessCallback that also hears of a 403. */
    interface VoidCallback extends SuccessCallback, ForbiddenCallback {
    }

    /** Told when the server answers that the session is no longer valid. */
    interface SessionHandler {
        /**
         * Not tied to any single call, since no callback type here extends it.
         */
        void onSessionExpired();
    }

    /** A response model that checks its own required fields once it is read. */
    interface Contract {
        /**
         * Throws ContractException when a required field is missing or wrong, usually through
         * ContractException.check.
         */
        void checkContract() throws ContractException;

        /** Hears of every broken contract, whichever call it came from. */
        interface ErrorListener {
            /**
             * Shared across calls, unlike the per-call onContractError.
             */
            void onContractError(ContractException error);
        }

        /**
         * A checked exception, so every checkContract implementation must declare or handle it.
         */
        class ContractException extends Exception {
            public ContractException(String message) {
                super(message);
            }

            /** Throws with the message when the condition does not hold. */
            public static void check(boolean condition, String message) throws ContractException {
                // Passes through silently when the condition holds. When it is false, the given
                // message becomes the exception's message.
                if (!condition) {
                    throw new ContractException(message);
                }
            }
        }
    }
}
