/*
 * Implements BffService on top of Retrofit, OkHttp and Gson. The constructor resolves a base
 * address, optionally pins certificates for its host, sets timeouts, adds logging and the auth and
 * session interceptors, and builds a Gson with per-type deserializers from which the Api proxy is
 * created. Most public methods turn their arguments into one Api call and enqueue it with a
 * ResponseCallback. That callback records the x-correlation-id header, checks Contract bodies and
 * routes each outcome to the caller's success, result, forbidden, network-error or error handler.
 * A few methods instead execute blocking calls and throw, and the recent correlation ids are
 * shared between callbacks and getRecentCorrelationIds under one lock.
 */
package com.privaria.bff.mobile.client.service;

import com.google.gson.annotations.SerializedName;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.facebook.stetho.okhttp3.StethoInterceptor;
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
import com.privaria.bff.mobile.client.model.DateDeserializer;
import com.privaria.bff.mobile.client.model.DisableSvcAutoReloadRequest;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.FoodDiscounts;
import com.privaria.bff.mobile.client.model.FoodDiscountsDeserializer;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuDeserializer;
import com.privaria.bff.mobile.client.model.FoodNutritionInfo;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.model.GiftIdentity;
import com.privaria.bff.mobile.client.model.GiftList;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.JsonAnimation;
import com.privaria.bff.mobile.client.model.JsonAnimationDeserializer;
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
import com.privaria.bff.mobile.client.model.PickupTime;
import com.privaria.bff.mobile.client.model.PickupTimeDeserializer;
import com.privaria.bff.mobile.client.model.PreferredPaymentMethod;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteRequest;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.PromoCode;
import com.privaria.bff.mobile.client.model.PromoCodeDeserializer;
import com.privaria.bff.mobile.client.model.PromoCodeDiscount;
import com.privaria.bff.mobile.client.model.PromoCodeDiscountDeserializer;
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.model.RedeemRewardRequest;
import com.privaria.bff.mobile.client.model.RegistrationPayload;
import com.privaria.bff.mobile.client.model.ReloadSvcConfirmation;
import com.privaria.bff.mobile.client.model.ReloadSvcRequest;
import com.privaria.bff.mobile.client.model.ResetPasswordCredentials;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardConfig;
import com.privaria.bff.mobile.client.model.RewardConfigDeserializer;
import com.privaria.bff.mobile.client.model.RewardDeserializer;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.model.SecurityRegistrationResponse;
import com.privaria.bff.mobile.client.model.SetSvcPreferredRequest;
import com.privaria.bff.mobile.client.model.SmsGiftSentRequest;
import com.privaria.bff.mobile.client.model.SocialEnrollment;
import com.privaria.bff.mobile.client.model.SocialLoginCredentials;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreDeserializer;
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
import com.privaria.bff.mobile.client.model.Time;
import com.privaria.bff.mobile.client.model.TimeDeserializer;
import com.privaria.bff.mobile.client.model.TransactionHistory;
import com.privaria.bff.mobile.client.model.UpdatedProfile;
import com.privaria.bff.mobile.client.model.UpdatedProfilePicture;
import com.privaria.bff.mobile.client.model.UpsellBannerContent;
import com.privaria.bff.mobile.client.model.VersionCheckRequest;
import com.privaria.bff.mobile.client.model.VersionCheckResult;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.model.VisitRequest;

import common.bff.client.core.base.auth.TokenStore;
import common.bff.client.core.base.errors.ServerErrorException;
import common.bff.client.core.base.errors.UnconfirmedAccountException;
import common.bff.client.core.base.interceptors.AuthInterceptor;
import common.bff.client.core.base.interceptors.SessionInterceptor;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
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

/**
 * Everything network-related is fixed by the constructor; no method replaces the Api proxy
 * afterwards, so a different base address, pinning or logging choice needs a new instance.
 */
public class RetrofitBffService implements BffService {
    /**
     * Retrofit proxy for the Api interface below; every network method in this class goes through
     * it.
     */
    private final Api api;
    /**
     * Optional listener that is told about contract failures in addition to the per-call callback;
     * may be null, which onResponse checks before using it.
     */
    private final Contract.ErrorListener errorListener;
    /**
     * Guards recentCorrelationIds, which is appended to from response callbacks and copied by
     * getRecentCorrelationIds, possibly on different threads.
     */
    private final Object lock = new Object();
    /**
     * Filled only from replies of enqueued calls; the blocking methods and applyCreditCardChanges
     * never add to it.
     */
    private final List<String> recentCorrelationIds = new ArrayList<>();
    private TokenStore tokenStore;
    private SessionHandler sessionHandler;
    /**
     * The address finally chosen after the environment fallback, returned unchanged by getBaseUrl.
     */
    private final String baseUrl;

    /**
     * An explicit baseUrl overrides environmentType entirely. With both null the production
     * address is used, and an unknown environment number throws IllegalArgumentException before
     * any client is built. isPinned turns on pinning for the base host, and isLoggable adds body
     * logging and Stetho.
     */
    public RetrofitBffService(Integer environmentType, TokenStore tokenStore, SessionHandler sessionHandler, String baseUrl, boolean isLoggable, boolean isPinned, Contract.ErrorListener errorListener) {
        this.errorListener = errorListener;
        this.tokenStore = tokenStore;
        this.sessionHandler = sessionHandler;
        // Only a null address triggers the environment lookup below.
        if (baseUrl == null) {
            if (environmentType == null) {
                // A missing environment falls back to the same address as case 3, the index
                // getProdEnvironmentIndex returns.
                baseUrl = "https://api.example/mobile-bff-prod/";
            } else {
                // 0 = development, 1 = QA, 2 = pre-production, 3 = production
                switch (environmentType) {
                    case 0:
                        baseUrl = "https://api-nonprod.example/mobile-bff-dev/";
                        break;
                    case 1:
                        baseUrl = "https://api-nonprod.example/mobile-bff-qa/";
                        break;
                    case 2:
                        baseUrl = "https://api-nonprod.example/mobile-bff-preprod/";
                        break;
                    case 3:
                        baseUrl = "https://api.example/mobile-bff-prod/";
                        break;
                    default:
                        // Any other number, e.g. 4 or -1, stops construction here.
                        throw new IllegalArgumentException("Invalid environment type for BffService: " + environmentType);
                }
            }
        }
        // Retrofit requires this base to end with a slash so relative endpoint paths such as
        // menus/{id} are appended under it; each built-in address already ends that way.
        this.baseUrl = baseUrl;
        // One builder collects pinning, timeouts and interceptors and is turned into the client
        // only once, when the Retrofit instance is built.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        if (isPinned) {
            try {
                CertificatePinner.Builder certificateBuilder = new CertificatePinner.Builder();
                // Pins are tied to the host part of the base address only; an address URL cannot
                // parse aborts construction through the RuntimeException below.
                String hostname = new URL(baseUrl).getHost();
                // OkHttp accepts a connection to this host when at least one of the four listed
                // public-key hashes matches a certificate in the server's chain, and fails it with
                // an SSL error otherwise.
                certificateBuilder.add(hostname, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=");
                certificateBuilder.add(hostname, "sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=");
                certificateBuilder.add(hostname, "sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=");
                certificateBuilder.add(hostname, "sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=");
                httpBuilder.certificatePinner(certificateBuilder.build());
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        }

        // Connect, read and write each get their own 60 second limit; exceeding one surfaces as
        // SocketTimeoutException, which ResponseCallback reports through onNetworkError.
        httpBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(60L, TimeUnit.SECONDS);

        if (isLoggable) {
            // Added as an application interceptor, so it logs each request before the network
            // interceptors below run and does not show anything they add.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(logging);
            // Stetho is a network interceptor added ahead of the auth and session interceptors, so
            // it comes first in that chain.
            httpBuilder.addNetworkInterceptor(new StethoInterceptor());
        }

        // Network interceptors run in the order added, so the auth interceptor handles each
        // request before the session interceptor. Both apply to every call made through this
        // client, blocking ones included.
        httpBuilder.addNetworkInterceptor(new AuthInterceptor(tokenStore));
        httpBuilder.addNetworkInterceptor(new SessionInterceptor(sessionHandler));

        // The Gson built here is used for request and response bodies only; error bodies are
        // parsed elsewhere with a plain Gson.
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This service is handed over while the constructor is still running, so api is still null
        // at that moment.
        gsonBuilder.registerTypeAdapterFactory(new ServiceTypeAdapterFactory(this));
        // Each registered type is decoded by its own deserializer instead of Gson's reflective
        // mapping; Date is covered too, so every Date field in any parsed response goes through
        // DateDeserializer.
        gsonBuilder.registerTypeAdapter(FoodMenu.class, new FoodMenuDeserializer());
        gsonBuilder.registerTypeAdapter(Time.class, new TimeDeserializer());
        gsonBuilder.registerTypeAdapter(Store.class, new StoreDeserializer());
        gsonBuilder.registerTypeAdapter(Reward.class, new RewardDeserializer());
        gsonBuilder.registerTypeAdapter(PickupTime.class, new PickupTimeDeserializer());
        gsonBuilder.registerTypeAdapter(RewardConfig.class, new RewardConfigDeserializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(FoodDiscounts.class, new FoodDiscountsDeserializer());
        gsonBuilder.registerTypeAdapter(JsonAnimation.class, new JsonAnimationDeserializer());
        gsonBuilder.registerTypeAdapter(PromoCodeDiscount.class, new PromoCodeDiscountDeserializer());
        gsonBuilder.registerTypeAdapter(PromoCode.class, new PromoCodeDeserializer());
        Gson gson = gsonBuilder.create();

        // The proxy is created last, after the client and Gson are complete, and is the only thing
        // later methods use.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpBuilder.build())
                .build()
                .create(Api.class);
    }

    /**
     * Matches case 3 of the constructor's switch, so callers can pass it as environmentType to get
     * the production address.
     */
    public static int getProdEnvironmentIndex() {
        return 3;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }


    @Override
    public void restoreCurrentState2(DataCallback<OrderRestoration> callback)
    {
        // Like most methods here this returns at once; the outcome arrives later through callback,
        // which Retrofit on Android delivers on the main thread.
        api.restoreCurrentState()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void checkVersion2(String appVersion, ResultCallback<VersionCheckResult> callback)
    {
        // The app version is wrapped in a request body and posted, not sent as a query parameter.
        VersionCheckRequest request = new VersionCheckRequest(appVersion);
        api.checkVersion(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void deleteSvc2(String svcId, VoidCallback callback)
    {
        // A VoidCallback gets onSuccess for any 2xx reply and onForbidden for a 403 that is not an
        // unconfirmed account.
        api.deleteSvc(svcId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getNutritionInfo2(String plu, ResultCallback<FoodNutritionInfo> callback)
    {
        api.getNutritionInfo(plu)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getDiscounts2(String userTimeZone, ResultCallback<FoodDiscounts> callback)
    {
        // The time zone goes out as the customerTimeZone query parameter; a null value makes
        // Retrofit leave the parameter out.
        api.getDiscounts(userTimeZone)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getSvcList2(DataCallback<SvcList> callback)
    {
        // A DataCallback receives the parsed list after the Contract check and can also get
        // onForbidden on a 403.
        api.getSvcList()
                .enqueue(new ResponseCallback<>(callback));
    }
    @Override
    public SecurityRegistrationResponse getSigFiles(RegistrationPayload params) throws Exception
    {
        // Blocks the calling thread until a reply or a 60 second timeout, so it cannot run on
        // Android's main thread; no correlation id is recorded for it.
        Response<SecurityRegistrationResponse> response = api.getSigFiles(params).execute();
        if (response.isSuccessful()) {
            // A 2xx reply with no content, such as 204, yields null here.
            return response.body();
        } else {
            // Any non-2xx status becomes a plain Exception whose message starts with the status
            // code, e.g. 500: followed by the error body object.
            throw new Exception(response.code() + ": " + response.errorBody());
        }
    }

    @Override
    public void getCreditCards2(DataCallback<CreditCardList> callback)
    {
        api.getCreditCards()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getOrderRequestHistoryPage(DataCallback<OrderRequestHistory> callback)
    {
        // Always asks for the first page, index 0, with 20 entries; getOrderRequestHistory2 hits
        // the same endpoint with caller-chosen values.
        int page = 0;
        int size = 20;
        api.getOrderRequestHistory(page, size)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public SecurityRegistrationResponse registerDeviceForSecurity(RegistrationPayload params) throws Exception
    {
        // Same blocking pattern as getSigFiles, with the same payload type, posted to
        // security/register instead of security/log.
        Response<SecurityRegistrationResponse> response = api.registerDeviceForSecurity(params).execute();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw new Exception(response.code() + ": " + response.errorBody());
        }
    }

    @Override
    public void getConfig2(ResultCallback<Map<String, Object>> callback)
    {
        // A ResultCallback has no forbidden handler, so a 403 here is reported as a
        // ServerErrorException through onFailure.
        api.getConfig()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void listSentGifts2(DataCallback<GiftList> callback)
    {
        api.listSentGifts()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getVisitConnectionInfo2(DataCallback<MessageQueueConnectionInfo> callback)
    {
        api.getVisitConnectionInfo()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getOrderRequest2(String orderRequestId, DataCallback<OrderRequest> callback)
    {
        api.getOrderRequest(orderRequestId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getPayments2(String orderId, DataCallback<Payments> callback)
    {
        // The order id becomes the path segment of orders/{orderId}/payments.
        api.getPayments(orderId).enqueue(new ResponseCallback<>(callback));
    }

    // Keeps the 20 most recent correlation ids, newest first
    private void rememberCorrelationId(String correlationId)
    {
        // Worked case: with 20 ids stored, adding one gives 21 entries and index 20, the oldest,
        // is removed, so the list returns to 20.
        synchronized (lock) {
            recentCorrelationIds.add(0, correlationId);
            if (recentCorrelationIds.size() == 21) {
                recentCorrelationIds.remove(20);
            }
        }
    }

    @Override
    public void getStore2(String storeId, ResultCallback<Store> callback)
    {
        // storeId is sent as the storeNumber path segment of location/stores/{storeNumber}.
        api.getStore(storeId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void logoutMe2(VoidCallback callback)
    {
        // Only calls the logout endpoint; nothing in this method touches the TokenStore.
        api.logoutMe()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getGift2(String giftId, DataCallback<Gift> callback)
    {
        api.getGift(giftId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getPriceQuote2(String priceQuoteId, DataCallback<PriceQuote> callback)
    {
        api.getPriceQuote(priceQuoteId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getPreferredPaymentMethod2(DataCallback<PreferredPaymentMethod> callback)
    {
        api.getPreferredPaymentMethod()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getPastRewards2(String userTimeZone, DataCallback<RewardList> callback)
    {
        // Same customerTimeZone query as getActiveRewards2, against rewards/history.
        api.getPastRewards(userTimeZone)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void deleteCreditCard2(String creditCardId, VoidCallback callback)
    {
        api.deleteCreditCard(creditCardId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getStoreOpenStatus2(String storeNumber, ResultCallback<StoreOpenStatus> callback)
    {
        api.getStoreOpenStatus(storeNumber)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void acceptTermsAndConditions2(VoidCallback callback)
    {
        // Sends a PATCH with no body to profiles/me/acceptLegal.
        api.acceptTermsAndConditions()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getSvcImages2(DataCallback<SvcImageList> callback)
    {
        api.getSvcImages()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getTransactionHistory2(String state, int page, int size, DataCallback<TransactionHistory> callback)
    {
        // state is sent as the domainState query parameter of orderRequests/me, alongside page and
        // size.
        api.getTransactionHistory(state, page, size)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getActiveRewards2(String userTimeZone, DataCallback<RewardList> callback)
    {
        api.getActiveRewards(userTimeZone)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void deletePreferredStore2(String storeId, VoidCallback callback)
    {
        api.deletePreferredStore(storeId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public List<String> getRecentCorrelationIds()
    {
        // Returns a copy made under the lock, so the caller can iterate it while later replies
        // keep adding ids.
        synchronized (lock) {
            return new ArrayList<>(recentCorrelationIds);
        }
    }

    @Override
    public void getAnimationJson2(String url, ResultCallback<JsonAnimation> callback)
    {
        // An absolute url makes Retrofit's @Url ignore the base address; a relative one is
        // resolved against it.
        api.getAnimationJson(url).enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void enroll2(EmailEnrollment enrollment, ResultCallback<AuthToken> callback)
    {
        // On success the AuthToken is only handed to the callback; nothing in this method writes
        // it to the TokenStore.
        api.enroll(enrollment)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void socialEnroll2(SocialEnrollment enrollment, ResultCallback<AuthToken> callback)
    {
        // Posts to enroll/social rather than enroll, with the same AuthToken result type.
        api.socialEnroll(enrollment)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void login2(LoginCredentials credentials, ResultCallback<AuthToken> callback)
    {
        // login and socialLogin post to the same sessions/login path and differ only in the body
        // type.
        api.login(credentials)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void socialLogin2(SocialLoginCredentials credentials, ResultCallback<AuthToken> callback)
    {
        api.socialLogin(credentials)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getMenu2(String id, Boolean combosEnabled, ResultCallback<FoodMenu> callback)
    {
        // A null id falls back to the fixed menu id national, e.g. getMenu2(null, true, cb)
        // requests menus/national?combosEnabled=true.
        if (id == null) {
            id = "national";
        }
        // A null combosEnabled is left out of the query string by Retrofit.
        api.getMenu(id, combosEnabled).enqueue(new ResponseCallback<>(callback));
    }


    @Override
    public void getMe2(boolean isGiftConfirmation, DataCallback<Profile> callback)
    {
        // The flag travels as the anonymousUserAllowed header with value true or false, not as a
        // query parameter.
        api.getMe(isGiftConfirmation)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void updateMe2(UpdatedProfile profile, VoidCallback callback)
    {
        // Replaces the profile with a PUT to profiles/me; the VoidCallback only learns whether it
        // succeeded.
        api.updateMe(profile)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void completeMe2(boolean isGiftConfirmation, CompleteProfile profile, VoidCallback callback)
    {
        // Uses the same anonymousUserAllowed header as getMe2, together with the profile body in a
        // PUT.
        api.completeMe(isGiftConfirmation, profile)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void setMyPicture2(File image, DataCallback<UpdatedProfilePicture> callback)
    {
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));

        api.setMyPicture(file)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void clearMyPicture2(VoidCallback callback)
    {
        api.clearMyPicture()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void resetPassword2(ResetPasswordCredentials credentials, SuccessCallback callback)
    {
        // resetPassword2 takes a plain SuccessCallback, so a 403 is not sent to onForbidden but
        // reported as a server error.
        api.resetPassword(credentials)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void changePassword2(ChangePassword changePassword, VoidCallback callback)
    {
        api.changePassword(changePassword)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void addCreditCard2(CreateCreditCard creditCard, DataCallback<CreditCardIdentity> callback)
    {
        api.addCreditCard(creditCard)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void updateCreditCard2(String id, CreditCardUpdate update, VoidCallback callback) {
        // The card is addressed by the id argument in the path, not by anything inside update.
        api.updateCreditCard(id, update)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void purchaseSvc2(SvcPurchase purchase, DataCallback<SvcIdentity> callback)
    {
        api.purchaseSvc(purchase)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void addExistingSvc2(AddExistingSvcRequest addExistingSvcRequest, DataCallback<AddedSvc> callback) {
        api.addExistingSvc(addExistingSvcRequest)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void setSvcPreferred2(SetSvcPreferredRequest svcPreferredRequest, VoidCallback callback) {
        api.setSvcPreferred(svcPreferredRequest)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void reloadSvc2(ReloadSvcRequest reloadSvcRequest, DataCallback<ReloadSvcConfirmation> callback) {
        api.reloadSvc(reloadSvcRequest)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void addSvcAutoReloadRequest2(SvcAutoReloadRequest request, VoidCallback callback) {
        api.addSvcAutoReloadRequest(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getSvcBalance2(String svcId, DataCallback<SvcBalance> callback)
    {
        api.getSvcBalance(svcId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getSvcTransactions2(String svcId, int page, int perPage, DataCallback<SvcTransactionList> callback)
    {
        // perPage goes out as per_page, unlike the size parameter used by the order request
        // endpoints.
        api.getSvcTransactions(svcId, page, perPage)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void combineSvc2(CombineSvcRequest combineSvcRequest, VoidCallback callback) {
        api.combineSvc(combineSvcRequest)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void disableSvcAutoReload2(DisableSvcAutoReloadRequest request, VoidCallback callback) {
        api.disableSvcAutoReload(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void createGift2(CreateGiftRequest request, DataCallback<GiftIdentity> callback)
    {
        api.createGift(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void acceptGift2(AcceptGiftRequest request, VoidCallback callback)
    {
        api.acceptGift(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void cancelGift2(CancelGiftRequest request, VoidCallback callback)
    {
        api.cancelGift(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void markGiftAsSent2(SmsGiftSentRequest request, VoidCallback callback)
    {
        api.markGiftAsSent(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getCurrentVisit2(DataCallback<Visit> callback)
    {
        api.getCurrentVisit()
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void beginVisit2(VisitRequest request, DataCallback<Visit> callback)
    {
        api.beginVisit(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void endVisit2(Visit visit, VoidCallback callback)
    {
        // The whole Visit object is posted as the body of visits/closeVisit.
        api.endVisit(visit)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getOrder2(String deprecatedVisitId, String orderId, DataCallback<Order> callback)
    {
        api.getOrder(orderId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void requestPayment2(PaymentRequest request, DataCallback<PaymentResponse> callback) {
        api.requestPayment(request)
                .enqueue(new ResponseCallback<>(callback));
    }


    @Override
    public void getStoreList2(double latitude, double longitude, StoreFilter filterPrams, String status, boolean includePreferred, ResultCallback<StoreList> callback)
    {
        // Retrofit rejects a null @QueryMap, so a null filter becomes an empty map that adds no
        // parameters. Each entry of a filter's options becomes its own query parameter next to
        // latitude and longitude.
        Map<String, String> searchOptions = new HashMap<>();
        if (filterPrams != null) {
            searchOptions = filterPrams.getOptions();
        }
        // A null status is left out of the query; includePreferredStores is always sent as true or
        // false.
        api.getStoreList(latitude, longitude, searchOptions, status, includePreferred)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void redeemReward2(RedeemRewardRequest request, VoidCallback callback)
    {
        api.redeemReward(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void acknowledgeReward2(AcknowledgeRewardRequest request, VoidCallback callback)
    {
        api.acknowledgeReward(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void createPriceQuote2(PriceQuoteRequest request, DataCallback<PriceQuote> callback)
    {
        api.createPriceQuote(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void createOrderAhead2(OrderAheadRequest request, DataCallback<OrderRequestIdentity> callback)
    {
        api.createOrderAhead(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void markOrderRequestAsReadyToCook2(String orderRequestId, OrderRequestStatusPayload statusPayload, VoidCallback callback)
    {
        // PATCHes orderRequests/{id}/readyToCook with the status payload as the body.
        api.markOrderRequestAsReadyToCook(orderRequestId, statusPayload)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void cancelOrderRequest2(String orderRequestId, OrderCancelationBody cancelationBody, DataCallback<HistoricalOrderRequest> callback) {
        // The cancel reply is parsed as a HistoricalOrderRequest and passed to the DataCallback
        // after the Contract check.
        api.cancelOrderRequest(orderRequestId, cancelationBody)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getOrderRequestHistory2(int page, int size, DataCallback<OrderRequestHistory> callback) {
        api.getOrderRequestHistory(page, size)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void validatePromoCode2(PromoCodeRequest request, DataCallback<PromoCode> callback)
    {
        // The reply is decoded by PromoCodeDeserializer, and if the result implements Contract it
        // is checked before onResult.
        api.validatePromoCode(request)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void setPreferredPaymentMethod2(PreferredPaymentMethod paymentMethod, VoidCallback callback)
    {
        // The reply body is parsed as a PreferredPaymentMethod but ignored, since a VoidCallback
        // only gets onSuccess.
        api.setPreferredPaymentMethod(paymentMethod)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void savePreferredStore2(String storeId, VoidCallback callback)
    {
        // storeId is a path segment; the POST carries no body.
        api.savePreferredStore(storeId)
                .enqueue(new ResponseCallback<>(callback));
    }

    @Override
    public void getUpsellBanners2(ResultCallback<HashMap<String, UpsellBannerContent>> callback)
    {
        // The reply is parsed as a map from string keys to banner content.
        api.getUpsellBanners()
                .enqueue(new ResponseCallback<>(callback));
    }

    // true updates the card, false deletes it
    @Override
    public void applyCreditCardChanges(Map<CreditCardUpdate, Boolean> changes) throws Exception {
        // Runs one blocking call per entry, in the map's key iteration order, on the calling
        // thread; an I/O failure throws and leaves the remaining entries unsent. Each card is
        // addressed by its own getId().
        for (CreditCardUpdate card : changes.keySet()) {
            if (changes.get(card)) {
                api.updateCreditCard(card.getId(), card).execute();
            } else {
                api.deleteCreditCard(card.getId()).execute();
            }
        }
    }

    /**
     * Paths are relative to the base address, and Void return types mean any reply body is
     * discarded.
     */
    interface Api {
        @PATCH("profiles/me/acceptLegal")
        Call<Void> acceptTermsAndConditions();

        @GET("rewards/active")
        Call<RewardList> getActiveRewards(@Query("customerTimeZone") String timeZone);

        @GET("rewards/history")
        Call<RewardList> getPastRewards(@Query("customerTimeZone") String timeZone);

        @GET("wallets/me/storedValueCards")
        Call<SvcList> getSvcList();

        @GET("wallets/me/storedValueCards/{id}/balance")
        Call<SvcBalance> getSvcBalance(@Path("id") String id);

        /**
         * The transaction list pages with page and per_page, while the order request endpoints use
         * page and size.
         */
        @GET("wallets/me/storedValueCards/{id}/transactions")
        Call<SvcTransactionList> getSvcTransactions(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);

        @GET("wallets/cardImages")
        Call<SvcImageList> getSvcImages();

        @GET("discounts/active")
        Call<FoodDiscounts> getDiscounts(@Query("customerTimeZone") String timeZone);

        @DELETE("wallets/me/storedValueCards/{id}")
        Call<Void> deleteSvc(@Path("id") String id);

        @PATCH("orderRequests/{orderRequestId}/readyToCook")
        Call<Void> markOrderRequestAsReadyToCook(@Path("orderRequestId") String orderRequestId, @Body OrderRequestStatusPayload statusPayload);

        @PATCH("orderRequests/{orderRequestId}/cancel")
        Call<HistoricalOrderRequest> cancelOrderRequest(@Path("orderRequestId") String orderRequestId, @Body OrderCancelationBody cancelationBody);

        @GET("orderRequests/history")
        Call<OrderRequestHistory> getOrderRequestHistory(@Query("page") int page, @Query("size") int size);

        @GET("content/upsellBanners")
        Call<HashMap<String, UpsellBannerContent>> getUpsellBanners();

        @POST("priceQuotes")
        Call<PriceQuote> createPriceQuote(@Body PriceQuoteRequest request);

        @POST("orderAheads")
        Call<OrderRequestIdentity> createOrderAhead(@Body OrderAheadRequest request);

        @POST("rewards/redeem")
        Call<Void> redeemReward(@Body RedeemRewardRequest request);

        @POST("rewards/acknowledge")
        Call<Void> acknowledgeReward(@Body AcknowledgeRewardRequest request);

        /**
         * The query map's entries are added between the fixed latitude and longitude parameters
         * and status.
         */
        @GET("location/stores")
        Call<StoreList> getStoreList(@Query("latitude") double latitude, @Query("longitude") double longitude,
                                     @QueryMap Map<String, String> searchOptions, @Query("status") String status,
                                     @Query("includePreferredStores") boolean includePreferred);

        @POST("promoCodes/validate")
        Call<PromoCode> validatePromoCode(@Body PromoCodeRequest request);

        @GET("location/stores/openStatus/{storeNumber}")
        Call<StoreOpenStatus> getStoreOpenStatus(@Path("storeNumber") String storeNumber);

        @PUT("profiles/me/complete")
        Call<Void> completeMe(@Header("anonymousUserAllowed") boolean anonymousUserAllowed, @Body CompleteProfile profile);

        @PATCH("wallets/me/creditCards/{id}")
        Call<Void> updateCreditCard(@Path("id") String id, @Body CreditCardUpdate request);
        
        @POST("wallets/me/creditCards")
        Call<CreditCardIdentity> addCreditCard(@Body CreateCreditCard creditCard);

        @DELETE("wallets/me/creditCards/{id}")
        Call<Void> deleteCreditCard(@Path("id") String id);

        @POST("sessions/login")
        Call<AuthToken> login(@Body LoginCredentials credentials);

        @DELETE("sessions/logout")
        Call<Void> logoutMe();

        @POST("sessions/login")
        Call<AuthToken> socialLogin(@Body SocialLoginCredentials payload);

        @POST("enroll")
        Call<AuthToken> enroll(@Body EmailEnrollment enrollment);

        @GET
        Call<JsonAnimation> getAnimationJson(@Url String url);

        @GET("config/android")
        Call<Map<String, Object>> getConfig();

        @POST("sessions/passwordreset")
        Call<Void> resetPassword(@Body ResetPasswordCredentials credentials);

        @POST("sessions/passwordChange")
        Call<Void> changePassword(@Body ChangePassword changePassword);

        @POST("enroll/social")
        Call<AuthToken> socialEnroll(@Body SocialEnrollment enrollment);

        @GET("menus/{id}")
        Call<FoodMenu> getMenu(@Path("id") String id, @Query("combosEnabled") Boolean combosEnabled);

        @GET("profiles/me")
        Call<Profile> getMe(@Header("anonymousUserAllowed") boolean anonymousUserAllowed);

        @PUT("profiles/me")
        Call<Void> updateMe(@Body UpdatedProfile profile);

        /**
         * Multipart so the picture travels as a file part rather than a JSON body.
         */
        @Multipart
        @POST("profiles/me/picture")
        Call<UpdatedProfilePicture> setMyPicture(@Part MultipartBody.Part file);

        @DELETE("profiles/me/picture")
        Call<Void> clearMyPicture();

        @GET("wallets/me/creditCards")
        Call<CreditCardList> getCreditCards();

        @POST("wallets/me/purchaseStoredValueCardRequest")
        Call<SvcIdentity> purchaseSvc(@Body SvcPurchase purchase);

        @POST("wallets/me/storedValueCards")
        Call<AddedSvc> addExistingSvc(@Body AddExistingSvcRequest addExistingSvcRequest);

        @POST("wallets/me/setStoredValueCardPreferred")
        Call<Void> setSvcPreferred(@Body SetSvcPreferredRequest svcPreferredRequest);

        @POST("wallets/me/reloadStoredValueCard")
        Call<ReloadSvcConfirmation> reloadSvc(@Body ReloadSvcRequest reloadSvcRequest);

        @POST("wallets/me/svcAutoReloadRequest")
        Call<Void> addSvcAutoReloadRequest(@Body SvcAutoReloadRequest request);

        @POST("wallets/me/combineStoredValueCards")
        Call<Void> combineSvc(@Body CombineSvcRequest combineSvcRequest);

        @POST("wallets/me/disableSvcAutoReload")
        Call<Void> disableSvcAutoReload(@Body DisableSvcAutoReloadRequest disableRequest);

        @Multipart
        @POST("support/feedback")
        Call<Void> sendFeedback(@Part("date") String date, @Part("platform") String platform,
                                @Part("version") String version, @Part("system") String system,
                                @Part("environment") String environment, @Part("comment") String comment,
                                @Part("correlationIds") String correlationIds, @Part("config") String config,
                                @Part MultipartBody.Part logs);

        @POST("payments")
        Call<PaymentResponse> requestPayment(@Body PaymentRequest request);

        @POST("gifts")
        Call<GiftIdentity> createGift(@Body CreateGiftRequest request);
        
        @POST("gifts/acceptGiftRequest")
        Call<Void> acceptGift(@Body AcceptGiftRequest request);

        @POST("gifts/cancelGiftRequest")
        Call<Void> cancelGift(@Body CancelGiftRequest request);

        @GET("gifts/giftOutboxes/me")
        Call<GiftList> listSentGifts();

        @GET("gifts/{id}")
        Call<Gift> getGift(@Path("id") String giftIdentity);

        @POST("gifts/smsGiftSentRequest")
        Call<Void> markGiftAsSent(@Body SmsGiftSentRequest request);

        @GET("visits/me/current")
        Call<Visit> getCurrentVisit();

        @POST("visits")
        Call<Visit> beginVisit(@Body VisitRequest request);

        @POST("visits/closeVisit")
        Call<Void> endVisit(@Body Visit visit);

        @GET("orders/{orderId}")
        Call<Order> getOrder(@Path("orderId") String orderId);

        @GET("orders/{orderId}/payments")
        Call<Payments> getPayments(@Path("orderId") String orderId);

        @GET("visits/loopback/{visitId}")
        Call<Void> visitSignal(@Path("visitId") String visitId);

        @GET("visits/{visitId}/order")
        Call<Order> getVisitOrder(@Path("visitId") String visitId);

        @GET("orderRequests/{orderRequestId}")
        Call<OrderRequest> getOrderRequest(@Path("orderRequestId") String orderRequestId);

        @GET("orderRequests/me")
        Call<TransactionHistory> getTransactionHistory(@Query("domainState") String domainState, @Query("page") int page, @Query("size") int size);

        @GET("visits/connectionInfo")
        Call<MessageQueueConnectionInfo> getVisitConnectionInfo();

        @GET("location/stores/{storeNumber}")
        Call<Store> getStore(@Path("storeNumber") String storeNumber);

        @POST("profiles/me/preferredStores/{storeId}")
        Call<Void> savePreferredStore(@Path("storeId") String storeId);

        @DELETE("profiles/me/preferredStores/{storeId}")
        Call<Void> deletePreferredStore(@Path("storeId") String storeId);

        @POST("wallets/me/preferredPaymentMethod")
        Call<PreferredPaymentMethod> setPreferredPaymentMethod(@Body PreferredPaymentMethod paymentMethod);

        @GET("wallets/me/preferredPaymentMethod")
        Call<PreferredPaymentMethod> getPreferredPaymentMethod();

        @GET("priceQuotes/{priceQuoteId}")
        Call<PriceQuote> getPriceQuote(@Path("priceQuoteId") String priceQuoteId);

        @POST("security/register")
        Call<SecurityRegistrationResponse> registerDeviceForSecurity(@Body RegistrationPayload params);

        @POST("security/log")
        Call<SecurityRegistrationResponse> getSigFiles(@Body RegistrationPayload params);

        @POST("versions/check")
        Call<VersionCheckResult> checkVersion(@Body VersionCheckRequest checkVersionAfter);

        @GET("nutrition/{plu}")
        Call<FoodNutritionInfo> getNutritionInfo(@Path("plu") String plu);

        @GET("orderRestorations/current")
        Call<OrderRestoration> restoreCurrentState();
    }

    /**
     * Adapts one Retrofit reply to the app's callback types; the constructor used fixes which
     * handlers can fire. Java picks the most specific overload, so a DataCallback uses the
     * DataCallback constructor rather than the ResultCallback one, and a VoidCallback the
     * VoidCallback one rather than the SuccessCallback one.
     */
    private class ResponseCallback<ResultT> implements Callback<ResultT> {
        /**
         * Set only for success-style callbacks; onSuccess fires on any 2xx and the body is
         * ignored.
         */
        private final SuccessCallback plainCallback;
        /**
         * Set only for result-style callbacks; receives the body after the Contract check.
         */
        private final ResultCallback<ResultT> typedCallback;
        /**
         * Set by every constructor to the callback passed in; receives network failures and all
         * other errors.
         */
        private final FailureCallback errorCallback;
        /**
         * Only the DataCallback and VoidCallback constructors set this; when null, a 403 is
         * handled like any other error status.
         */
        private final ForbiddenCallback forbiddenCallback;

        ResponseCallback(SuccessCallback plainCallback) {
            this.plainCallback = plainCallback;
            typedCallback = null;
            errorCallback = plainCallback;
            forbiddenCallback = null;
        }

        /**
         * No forbidden handler: callers with a ResultCallback see a 403 as a ServerErrorException.
         */
        ResponseCallback(ResultCallback<ResultT> typedCallback) {
            plainCallback = null;
            this.typedCallback = typedCallback;
            errorCallback = typedCallback;
            forbiddenCallback = null;
        }

        ResponseCallback(DataCallback<ResultT> typedCallback) {
            plainCallback = null;
            this.typedCallback = typedCallback;
            errorCallback = typedCallback;
            forbiddenCallback = typedCallback;
        }

        ResponseCallback(VoidCallback voidCallback) {
            plainCallback = voidCallback;
            typedCallback = null;
            errorCallback = voidCallback;
            forbiddenCallback = voidCallback;
        }

        @Override
        public void onResponse(Call<ResultT> call, Response<ResultT> response) {
            // Read for every reply, successful or not, before any branching, so failed calls also
            // show up in getRecentCorrelationIds.
            String correlationId = response.headers().get("x-correlation-id");
            if (correlationId != null) {
                rememberCorrelationId(correlationId);
            }
            if (response.isSuccessful()) {
                if (typedCallback != null) {
                    ResultT object = response.body();
                    // A null body fails this test and goes straight to onResult as null.
                    if (object instanceof Contract) {
                        try {
                            ((Contract) object).checkContract();
                        } catch (Contract.ContractException e1) {
                            // On a contract violation the caller gets onContractError instead of
                            // onResult, the error is logged, and the optional listener is told
                            // too.
                            typedCallback.onContractError(e1);
                            Log.e(RetrofitBffService.class.getSimpleName(), e1.getLocalizedMessage());
                            if (errorListener != null) {
                                errorListener.onContractError(e1);
                            }
                            return;
                        }
                    }
                    typedCallback.onResult(response.body());
                } else if (plainCallback != null) {
                    // Reached for 2xx replies handled by a success-style callback; the body, if
                    // any, is dropped.
                    plainCallback.onSuccess();
                }
            } else if (response.code() == 403 && forbiddenCallback != null) {
                // Only reached for a 403 with a forbidden handler. An unconfirmedAccount error
                // code becomes an UnconfirmedAccountException sent through onFailure, and any
                // other 403 calls onForbidden.
                if (isUnconfirmedAccount(response)) {
                    this.onFailure(call, new UnconfirmedAccountException());
                } else {
                    forbiddenCallback.onForbidden();
                }
            } else {
                String errorCode = null;
                // Only the first listed error's code is kept; e.g. a 500 with errors [{code: X},
                // {code: Y}] yields ServerErrorException(500, X), and a body without errors gives
                // a null code.
                ErrorBody errorBody = parseErrorBody(response);
                if (errorBody != null && errorBody.errors != null && !errorBody.errors.isEmpty()) {
                    errorCode = errorBody.errors.get(0).code;
                }
                this.onFailure(call, new ServerErrorException(response.code(), errorCode));
            }
        }

        /**
         * Reading string() consumes the error body, so each branch of onResponse parses it at most
         * once. A plain Gson is used, not the configured one, and any failure while reading or
         * parsing, malformed JSON included, returns null.
         */
        ErrorBody parseErrorBody(Response<ResultT> response) {
            if (response.errorBody() != null) {
                try {
                    String errorData = response.errorBody().string();
                    return new Gson().fromJson(errorData, RetrofitBffService.ErrorBody.class);
                } catch (Throwable e) {
                    //fall through to null
                }
            }
            return null;
        }

        /**
         * True only when the first error's code equals unconfirmedAccount exactly; a missing body,
         * an empty list or any other code yields false.
         */
        boolean isUnconfirmedAccount(Response<ResultT> response) {
            boolean isUnconfirmed = false;
            ErrorBody errorBody = parseErrorBody(response);
            if (errorBody != null && errorBody.errors != null && errorBody.errors.size() > 0) {
                isUnconfirmed = "unconfirmedAccount".equals(errorBody.errors.get(0).code);
            }
            return isUnconfirmed;
        }

        @Override
        public void onFailure(Call<ResultT> call, Throwable t) {
            // Retrofit calls this for I/O failures, and onResponse calls it for error statuses.
            // These three connection problems go to onNetworkError; any other throwable, including
            // the exceptions built in onResponse unless they are of these types, goes to onError.
            if (t instanceof SocketException || t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
                errorCallback.onNetworkError();
            } else {
                errorCallback.onError(t);
            }
        }

    }
    /**
     * Matches error replies shaped as an object with an errors array whose items carry a code;
     * Gson ignores any other fields.
     */
    private class ErrorBody {
        @SerializedName("errors")
        public List<ErrorItem> errors;

        /**
         * Only the code field is read; its value is compared or passed on, never interpreted here.
         */
        class ErrorItem {
            @SerializedName("code")
            public String code;
        }
    }
}
