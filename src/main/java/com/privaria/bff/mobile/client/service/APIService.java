/*
 * Retrofit declarations of the client's REST calls: sign-in and enrollment, profile, feedback,
 * gifts, config and version checks, menus, stores, visits, offers, cards and payments, order
 * requests, price quotes, stored value cards, banners and nutrition. Each method returns a
 * Retrofit Call that the caller runs with execute or enqueue, and relative paths resolve against
 * the base URL of the Retrofit instance built from this interface. Values for {…} segments come
 * from @Path arguments, which Retrofit URL-encodes; some are read from earlier responses, such as
 * a visitId from a returned Visit.
 */
package com.privaria.bff.mobile.client.service;

import com.privaria.bff.mobile.client.model.AcceptGiftRequest;
import com.privaria.bff.mobile.client.model.AcknowledgeRewardRequest;
import com.privaria.bff.mobile.client.model.AddExistingSvcRequest;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.BrazeExternalId;
import com.privaria.bff.mobile.client.model.ChangePassword;
import com.privaria.bff.mobile.client.model.CombineSvcRequest;
import com.privaria.bff.mobile.client.model.CompleteProfile;
import com.privaria.bff.mobile.client.model.CreateCreditCard;
import com.privaria.bff.mobile.client.model.CreateCreditCardWithToken;
import com.privaria.bff.mobile.client.model.CreditCardIdentity;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.CreditCardUpdate;
import com.privaria.bff.mobile.client.model.DeviceInfoRequest;
import com.privaria.bff.mobile.client.model.EmailAddress;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.EncryptionInfo;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodNutritionInfo;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.JsonAnimation;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.MessageQueueConnectionInfo;
import com.privaria.bff.mobile.client.model.Offer;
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
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.model.ReloadSvcConfirmation;
import com.privaria.bff.mobile.client.model.ReloadSvcRequest;
import com.privaria.bff.mobile.client.model.ResetPasswordCredentials;
import com.privaria.bff.mobile.client.model.SetSvcPreferredRequest;
import com.privaria.bff.mobile.client.model.SocialEnrollment;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.Svc;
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
import com.privaria.bff.mobile.client.model.VersionCheckRequest;
import com.privaria.bff.mobile.client.model.VersionCheckResult;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.model.VisitRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface APIService {

    /**
     * login, enroll and socialEnroll each post a different credential body and all answer with an
     * AuthToken.
     */
    @POST("sessions/login")
    Call<AuthToken> login(@Body LoginCredentials credentials);

    @POST("enroll")
    Call<AuthToken> enroll(@Body EmailEnrollment signup);

    @POST("enroll/social")
    Call<AuthToken> socialEnroll(@Body SocialEnrollment enrollment);

    /**
     * Retrofit sends the boolean as the header text true or false; completeMe passes the same
     * header.
     */
    @GET("profiles/me")
    Call<Profile> getMe(@Header("anonymousUserAllowed") boolean anonymousUserAllowed);

    /**
     * Although named as a getter, this is a PUT: the user guid fills the path and the email
     * address travels as the JSON body.
     */
    @PUT("profiles/{userGuid}/brazeExternalId")
    Call<BrazeExternalId> getBrazeExternalId(@Path("userGuid") String userGuid, @Body EmailAddress emailAddress);

    @PUT("profiles/me/complete")
    Call<Profile> completeMe(@Header("anonymousUserAllowed") boolean anonymousUserAllowed, @Body CompleteProfile completeProfile);

    /**
     * PATCH with no body; Call<Void> means the caller only sees the HTTP status.
     */
    @PATCH("profiles/me/acceptLegal")
    Call<Void> acceptTermsAndConditions();

    /**
     * The UpdatedProfile body is built from a loaded Profile, so fields the user did not touch are
     * sent back with their current values.
     */
    @PUT("profiles/me")
    Call<Void> updateMe(@Body UpdatedProfile profile);

    @DELETE("sessions/logout")
    Call<Void> logoutMe();

    @POST("profiles/me/picture")
    @Multipart
    Call<UpdatedProfilePicture> setMyPicture(@Part MultipartBody.Part profilePicture);

    @DELETE("profiles/me/picture")
    Call<Void> clearMyPicture();

    @POST("profiles/me/preferredStores/{storeId}")
    Call<Void> savePreferredStore(@Path("storeId") String storeId);

    @DELETE("profiles/me/preferredStores/{storeId}")
    Call<Void> deletePreferredStore(@Path("storeId") String storeId);

    /**
     * Eight named String parts carry the report text, and the last is a prebuilt
     * MultipartBody.Part that brings its own field name.
     */
    @Multipart
    @POST("support/feedback")
    Call<Void> sendFeedback(
            @Part("date") String date,
            @Part("platform") String platform,
            @Part("version") String version,
            @Part("system") String system,
            @Part("environment") String environment,
            @Part("comment") String comment,
            @Part("correlationIds") String correlationIds,
            @Part("config") String config,
            @Part MultipartBody.Part filePart
    );

    @POST("sessions/passwordChange")
    Call<Void> changePassword(@Body ChangePassword body);

    @POST("sessions/passwordreset")
    Call<Void> resetPassword(@Body ResetPasswordCredentials body);

    @GET("gifts/{id}")
    Call<Gift> getGift(@Path("id") String id);

    @POST("gifts/acceptGiftRequest")
    Call<Void> acceptGift(@Body AcceptGiftRequest requestBody);

    /**
     * Same path as V2APIService.getConfigValues, but as a Call whose JSON object Gson reads into a
     * plain map.
     */
    @GET("config/android")
    Call<Map<String, Object>> getConfig();

    @POST("versions/check")
    Call<VersionCheckResult> checkVersion(@Body VersionCheckRequest versionCheckRequest);

    @GET
    Call<JsonAnimation> getAnimationJson(@Url String url);

    /**
     * OkHttp asks for a gzip body itself and unzips it, which it does only while no call names
     * its own Accept-Encoding.
     */
    @GET("menus/digital/{storeId}")
    Call<FoodMenu> getMenuByStoreId(@Path("storeId") String storeId);

    /**
     * Fetches a menu by its own id; getMenuByStoreId reaches the same FoodMenu type through the
     * store's digital menu path.
     */
    @GET("menus/{menuId}")
    Call<FoodMenu> getMenuByMenuId(@Path("menuId") String menuId);

    /**
     * The Java parameter is named storeId but fills the {storeNumber} segment.
     */
    @GET("location/stores/{storeNumber}")
    Call<Store> getStore(@Path("storeNumber") String storeId);

    @GET("location/stores")
    Call<StoreList> getStoreList(
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @QueryMap Map<String, String> options,
            @Query("status") String status,
            @Query("includePreferredStores") boolean includePreferredStores);

    /**
     * Opens a visit from a VisitRequest; the returned Visit's visitId is what visitSignal and
     * getVisitOrder take.
     */
    @POST("visits")
    Call<Visit> beginVisit(@Body VisitRequest request);

    @GET("visits/me/current")
    Call<Visit> getCurrentVisit();

    @GET("visits/loopback/{visitId}")
    Call<Void> visitSignal(@Path("visitId") String visitId);

    /**
     * Posts the whole Visit, so whatever status, locator and id the client set on it are
     * serialized as they stand.
     */
    @POST("visits/closeVisit")
    Call<Void> endVisit(@Body Visit visit);

    /**
     * getDiscounts, getActiveRewards and getPastRewards share the customerTimeZone query and the
     * FoodOffers result; getActiveRewards also exists as a suspend call in V2APIService.
     */
    @GET("offers/public")
    Call<FoodOffers> getDiscounts(@Query("customerTimeZone") String customerTimeZone);

    @GET("offers/activeRewards")
    Call<FoodOffers> getActiveRewards(@Query("customerTimeZone") String customerTimeZone);

    @GET("offers/rewardHistory")
    Call<FoodOffers> getPastRewards(@Query("customerTimeZone") String customerTimeZone);

    @POST("offers/acknowledge")
    Call<Void> acknowledgeReward(@Body AcknowledgeRewardRequest body);

    @POST("wallets/me/creditCards")
    Call<CreditCardIdentity> addCreditCard(@Body CreateCreditCard creditCard);

    /**
     * Sends the card body and a session token id that Retrofit places, URL-encoded, in the last
     * path segment.
     */
    @POST("wallets/me/creditCards/{sessionTokenId}")
    Call<CreditCardIdentity> addCreditCardWithToken(@Body CreateCreditCardWithToken creditCard, @Path("sessionTokenId") String sessionTokenId);

    @PATCH("wallets/me/creditCards/{id}")
    Call<Void> updateCreditCard(@Path("id") String creditCardId, @Body CreditCardUpdate creditCard);

    @DELETE("wallets/me/creditCards/{id}")
    Call<Void> deleteCreditCard(@Path("id") String creditCardId);

    /**
     * Creates an order ahead and answers with an OrderRequestIdentity rather than the full order
     * request.
     */
    @POST("orderAheads")
    Call<OrderRequestIdentity> createOrderAhead(@Body OrderAheadRequest orderRequest);

    @POST("payments")
    Call<PaymentResponse> requestPayment(@Body PaymentRequest orderRequest);

    /**
     * Paging goes out as page and size query values; the Java name per_page maps to size here,
     * unlike in getSvcTransactions.
     */
    @GET("orderRequests/history")
    Call<OrderRequestHistory> getOrderRequestHistory(@Query("page") int page, @Query("size") int per_page);

    /**
     * The orderState argument goes out as the domainState query, and a null value drops that
     * parameter.
     */
    @GET("orderRequests/me")
    Call<TransactionHistory> getTransactionHistory(@Query("domainState") String orderState, @Query("page") int page, @Query("size") int per_page);

    @GET("orderRequests/{orderRequestId}")
    Call<OrderRequest> getOrderRequest(@Path("orderRequestId") String orderRequestId);

    /**
     * Cancelling is a PATCH with an OrderCancelationBody, and it returns the request as a
     * HistoricalOrderRequest.
     */
    @PATCH("orderRequests/{orderRequestId}/cancel")
    Call<HistoricalOrderRequest> cancelOrderRequest(@Path("orderRequestId") String orderRequestId, @Body OrderCancelationBody orderCancelationBody);

    /**
     * Marks the request ready to cook with a status payload body; only the HTTP status comes back.
     */
    @PATCH("orderRequests/{orderRequestId}/readyToCook")
    Call<Void> markOrderRequestAsReadyToCook(@Path("orderRequestId") String orderRequestId, @Body OrderRequestStatusPayload orderRequestStatusPayload);

    @GET("orders/{orderId}")
    Call<Order> getOrder(@Path("orderId") String orderId);

    @GET("orders/{orderId}/payments")
    Call<Payments> getPayments(@Path("orderId") String orderId);

    /**
     * createPriceQuote posts the request and returns a PriceQuote; getPriceQuote reads one back by
     * id.
     */
    @POST("priceQuotes")
    Call<PriceQuote> createPriceQuote(@Body PriceQuoteRequest priceQuoteRequest);

    @GET("priceQuotes/{priceQuoteId}")
    Call<PriceQuote> getPriceQuote(@Path("priceQuoteId") String priceQuoteId);

    @GET("wallets/me/storedValueCards")
    Call<SvcList> getSvcList();

    @POST("wallets/me/storedValueCards")
    Call<Svc> addExistingSvc(@Body AddExistingSvcRequest requestBody);

    @POST("wallets/me/combineStoredValueCards")
    Call<Void> combineSvc(@Body CombineSvcRequest requestBody);

    @POST("wallets/me/purchaseStoredValueCardRequest")
    Call<SvcIdentity> purchaseSvc(@Body SvcPurchase requestBody);

    @POST("wallets/me/reloadStoredValueCard")
    Call<ReloadSvcConfirmation> reloadSvc(@Body ReloadSvcRequest requestBody);

    /**
     * Posts device info to the sessionToken path under creditCards and returns EncryptionInfo.
     */
    @POST("wallets/me/creditCards/sessionToken")
    Call<EncryptionInfo> getEncryptionInfo(@Body DeviceInfoRequest body);

    @GET("wallets/me/creditCards")
    Call<CreditCardList> getCreditCards();

    @GET("wallets/me/preferredPaymentMethod")
    Call<PreferredPaymentMethod> getPreferredPaymentMethod();

    /**
     * Same path as getPreferredPaymentMethod; the POST sends the chosen method and gets one back.
     */
    @POST("wallets/me/preferredPaymentMethod")
    Call<PreferredPaymentMethod> setPreferredPaymentMethod(@Body PreferredPaymentMethod body);

    @DELETE("wallets/me/storedValueCards/{id}")
    Call<Void> deleteSvc(@Path("id") String storedValueCardId);

    @GET("wallets/me/storedValueCards/{id}/balance")
    Call<SvcBalance> getSvcBalance(@Path("id") String storedValueCardId);

    /**
     * Unlike the orderRequests paging calls, this one sends the page size under the query name
     * per_page.
     */
    @GET("wallets/me/storedValueCards/{id}/transactions")
    Call<SvcTransactionList> getSvcTransactions(@Path("id") String storedValueCardId, @Query("page") int page, @Query("per_page") int per_page);

    @GET("orderRestorations/current")
    Call<OrderRestoration> restoreCurrentState();

    @GET("wallets/cardImages")
    Call<SvcImageList> getSvcImages();

    @POST("wallets/me/setStoredValueCardPreferred")
    Call<Void> setSvcPreferred(@Body SetSvcPreferredRequest body);

    @GET("visits/connectionInfo")
    Call<MessageQueueConnectionInfo> getVisitConnectionInfo();

    @GET("visits/{visitId}/order")
    Call<Order> getVisitOrder(@Path("visitId") String visitId);

    @POST("offers/apply")
    Call<Offer> validatePromoCode(@Body PromoCodeRequest promoCodeRequest);

    /**
     * Gson fills the HashMap from the JSON object, with each key naming one UpsellBannerContent.
     */
    @GET("content/upsellBanners")
    Call<HashMap<String, UpsellBannerContent>> getUpsellBanners();

    /**
     * The plu argument fills the path segment as given, URL-encoded by Retrofit.
     */
    @GET("nutrition/{plu}")
    Call<FoodNutritionInfo> getNutritionInfo(@Path("plu") String plu);
}
