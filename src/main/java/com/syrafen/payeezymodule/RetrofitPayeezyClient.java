package com.syrafen.payeezymodule;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.DeviceInfo;
import com.privaria.bff.mobile.client.model.DeviceInfoRequest;
import com.privaria.bff.mobile.client.model.EncryptionInfo;
import com.privaria.bff.mobile.client.model.NonceRequest;
import com.privaria.bff.mobile.client.model.PayeezyResult;

import codec.Base64Codec;

import payment.ActionType;
import payment.BillingAddress;
import payment.CardDetails;
import payment.CardPayload;
import payment.CardType;
import payment.ComboItemView;
import payment.ExpiryDate;
import payment.NonceResponse;
import payment.PaymentInfo;

import provider.DeviceInfoProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

/**
 * Implementation of {@link PayeezyClient} to encrypt card details
 */
public class RetrofitPayeezyClient implements PayeezyClient {

    /**
     * These fields are set only by init. If a request runs before init, the null provider throws
     * inside the try and the error callback fires.
     */
    private String baseUrl;
    private String apiKey;
    private Api api;
    private DeviceInfoProvider deviceInfoProvider;

    // Post request to the payment gateway
    private interface Api {
        /**
         * A relative path, resolved against the baseUrl passed to init. Each call sets Timestamp
         * and Client-Request-Id fresh.
         */
        @POST("account-tokens")
        Call<NonceResponse> postEncryptedCard(
                @Header("Content-Type") String contentType,
                @Header("Authorization") String authorization,
                @Header("Api-Key") String apiKey,
                @Header("Timestamp") String timestamp,
                @Header("Client-Request-Id") String clientRequestId,
                @Body ComboItemView comboItemView);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void requestEncryptionNonce(final DeviceInfo deviceInfo,
            final CardDetails card,
            final PayeezyClient.Callback callback) {

        // Every callback is posted to the main looper, so callers get results on the UI thread
        // while the network calls run in the background.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Runs on the shared thread pool instead of AsyncTask's serial default, so separate
        // requests do not queue behind one another.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                final EncryptionInfo encryptionInfo;
                try {
                    // Load the encryption details
                    final Response<EncryptionInfo> encryptionInfoResponse =
                            getDeviceInfoProvider().getService()
                                    .requestEncryptionInfo(
                                            new DeviceInfoRequest(deviceInfo)
                                    );

                    // Encrypt the card if the request was successful
                    if (!encryptionInfoResponse.isSuccessful()) {

                        // Only status 500 and above is reported as serverError. Other failed
                        // statuses reach the later branches.
                        if (encryptionInfoResponse.code() >= 500) {
                            handler.post(() -> onServerError(callback, encryptionInfoResponse));
                            return null;
                        } else if (encryptionInfoResponse.code() >= 200 && encryptionInfoResponse.code()  < 300) {
                            handler.post(() ->
                                    onSuccess(callback, encryptionInfoResponse)
                            );
                            return null;
                        } else {
                            handler.post(() -> onUnexpectedResponse(callback, encryptionInfoResponse));
                            return null;
                        }
                    }

                    encryptionInfo = encryptionInfoResponse.body();
                } catch (Exception e) {
                    // Any exception from the lookup lands here, including one from a null
                    // provider. UnknownHostException is reported as hostUnreachable and all others
                    // as error(e).
                    if (e instanceof UnknownHostException) {
                        handler.post(() -> onHostUnreachable(callback));
                    } else {
                        handler.post(() -> onEncryptError(callback, e));
                    }
                    return null;
                }

                final CardPayload cardToSend = encryptCard(card, encryptionInfo);

                // encryptCard returns null for any key, cipher or encoding failure, and that case
                // is reported as error(null).
                if (cardToSend == null) {
                    // return error that the card was null. Handling is done on the main thread
                    handler.post(() -> onNullCard(callback));
                    return null;
                }

                // build the nonce request
                final String eventType = "CLAIM_CHECK_NONCE";
                // Add payment information
                final PaymentInfo paymentInfo = new PaymentInfo("CREDIT", cardToSend);
                // The action type and the "CREDIT" payment kind are fixed for every request.
                final ActionType actionType = new ActionType(eventType);
                final ComboItemView comboItemView =
                        new ComboItemView(paymentInfo, deviceInfo, actionType);

                // Send payment request and handle the responses of the call. Handling is done on the main thread
                try {
                    // Epoch milliseconds (e.g. 1700000000000) become the Timestamp header and a new
                    // random UUID the Client-Request-Id header.
                    final Response<NonceResponse> nonceResponse =
                            sendEncryptedCard("Bearer " + encryptionInfo.getTokenId(),
                                    apiKey, String.valueOf(new Date().getTime()), comboItemView,
                                    UUID.randomUUID().toString());
                    // A successful status is checked first, so status 500 and above and other
                    // statuses are reached only when the call failed.
                    if (nonceResponse.isSuccessful()) {
                        handler.post(() ->
                                onNonceReady(callback, nonceResponse, encryptionInfo)
                        );
                    } else if (nonceResponse.code() >= 500) {
                        handler.post(() ->
                            onNonceServerError(callback, nonceResponse)
                        );
                    } else if (nonceResponse.code() >= 200 && nonceResponse.code() < 300) {
                        handler.post(() -> onNonceSuccess(callback, nonceResponse));
                    } else {
                        handler.post(() ->
                            onNonceUnexpectedResponse(callback, nonceResponse)
                        );
                    }
                } catch (Exception e) {
                    // If the payment request is unsuccessful, then return and error. Handling is done on the main thread
                    if (e instanceof UnknownHostException) {
                        handler.post(() -> onNonceHostUnreachable(callback));
                    } else {
                        handler.post(() -> onNonceRequestError(callback, e));
                    }
                }
                return null;
            }

            private void onNonceReady(PayeezyClient.Callback callback2, Response<NonceResponse> nonceResponse,
                                      EncryptionInfo encryptionInfo) {
                // The nonce is paired with the same token id that was sent in the Authorization
                // header.
                final PayeezyResult payeezyResult = new PayeezyResult(new NonceRequest(nonceResponse.body().getNonce()), encryptionInfo.getTokenId());
                callback2.result(payeezyResult);
            }

            private void onHostUnreachable(PayeezyClient.Callback callback2) {
                callback2.hostUnreachable();
            }

            private void onEncryptError(PayeezyClient.Callback callback2, Exception e) {
                callback2.error(e);
            }

            private void onUnexpectedResponse(PayeezyClient.Callback callback2, Response<EncryptionInfo> encryptionInfoResponse) {
                // errorBody() is read as text, and an absent body arrives as the string
                // "null".
                callback2.unexpectedResponse(encryptionInfoResponse.code(), readErrorBody(encryptionInfoResponse));
            }

            private void onSuccess(PayeezyClient.Callback callback2, Response<EncryptionInfo> encryptionInfoResponse) {
                callback2.successResponse(encryptionInfoResponse.code(), String.valueOf(encryptionInfoResponse.errorBody()));
            }

            private void onNullCard(PayeezyClient.Callback callback2) {
                // A null exception tells the callback that card encryption failed, not the
                // network.
                callback2.error(null);
            }

            private void onNonceServerError(Callback callback2, Response<NonceResponse> nonceResponse) {
                callback2.serverError(nonceResponse.code(), readErrorBody(nonceResponse));
            }

            protected void onNonceHostUnreachable(PayeezyClient.Callback callback2) {
                callback2.hostUnreachable();
            }

            protected void onNonceRequestError(PayeezyClient.Callback callback2, Exception e) {
                callback2.error(e);
            }

            private void onNonceUnexpectedResponse(Callback callback2, Response<NonceResponse> nonceResponse) {
                callback2.unexpectedResponse(nonceResponse.code(), readErrorBody(nonceResponse));
            }

            private void onNonceSuccess(Callback callback2, Response<NonceResponse> nonceResponse) {
                callback2.successResponse(nonceResponse.code(), String.valueOf(nonceResponse.errorBody()));
            }

            private void onServerError(Callback callback2, Response<EncryptionInfo> nonceResponse) {
                callback2.serverError(nonceResponse.code(), readErrorBody(nonceResponse));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Initialise and build the Payeezy Retrofit Client
     *
     * @param apiKey
     *         - api key to use
     * @param sdkVersion
     *         - the sdk version
     * @param certificate
     *         - CA certificate trusted on older devices
     * @param deviceInfoProvider
     *         - provider of the service that returns the encryption details
     * @param baseUrl
     *         - base url for the payment gateway
     */
    public void init(String apiKey, int sdkVersion, InputStream certificate, final DeviceInfoProvider deviceInfoProvider, final String baseUrl) {
        // baseUrl must be stored before buildHttpClient runs, because that method reads the field
        // to find the host to pin. Retrofit rejects a base URL whose path does not end in '/'.
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.deviceInfoProvider = deviceInfoProvider;

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                        buildHttpClient(sdkVersion, certificate).build()
                )
                .build();

        api = retrofit.create(Api.class);
    }

    private DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    private static String readErrorBody(Response<?> response) {
        final ResponseBody body = response.errorBody();
        if (body == null) {
            return "null";
        }
        try {
            return body.string();
        } catch (IOException e) {
            return "null";
        }
    }

    /**
     * Only the card number, expiry month, expiry year and CVV are encrypted. The cardholder name
     * and postal code are sent as given.
     */
    private CardPayload encryptCard(CardDetails card, EncryptionInfo encryptionInfo) {
        String encryptedCardNumber;
        String encryptedCVV;
        String encryptedExpiryDate;
        String encryptedExpiryYear;
        // Load the public key for the representation
        X509EncodedKeySpec keySpec;
        try {
            // Create the cipher, encrypt the card number, CVV, and expiry date
            final String publicKey = encryptionInfo.getPublicKey();
            // The server key is Base64 text of an X.509-encoded public key. It is always parsed as
            // RSA, whatever transformation the server names.
            final byte[] decodedPublicKey = Base64Codec.decode(publicKey.getBytes());
            keySpec = new X509EncodedKeySpec(decodedPublicKey);
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // The transformation name comes from the server, so an unsupported name throws here
            // and the method returns null.
            final Cipher cipher = Cipher.getInstance(encryptionInfo.getAlgorithmType());

            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Months below 10 are zero-padded
            // Eg: expiry month 3 we need to send 03
            String expiryMonth = card.getExpiry().getMonth() < 10 ? "0" + card.getExpiry().getMonth()
                    :String.valueOf(card.getExpiry().getMonth()) ;


            // One cipher instance is reused for each field. Each doFinal completes one encryption
            // and leaves the cipher ready for the next field.
            encryptedCardNumber =
                new String(
                    Base64Codec.encode(cipher.doFinal(card.getCardNumber().getBytes())));
            encryptedExpiryDate =
                new String(
                    Base64Codec.encode(cipher.doFinal(expiryMonth.getBytes())));
            // The year is the plain int as text with no padding, e.g. 2027 is sent as "2027".
            encryptedExpiryYear =
                new String(
                    Base64Codec.encode(
                        cipher.doFinal(String.valueOf(card.getExpiry().getYear()).getBytes())));
            encryptedCVV =
                new String(Base64Codec.encode(cipher.doFinal(card.getCvv().getBytes())));

        } catch (Exception e) {
            // Any failure in the steps above returns null, and the caller reports it as
            // error(null).
            return null;
        }

        // Construct the data to send to the gateway
        final BillingAddress billingAddress = new BillingAddress.Builder()
                .postalCode(card.getPostalCode())
                .build();
        final ExpiryDate expiryDate = new ExpiryDate.Builder()
                .month(encryptedExpiryDate)
                .year(encryptedExpiryYear)
                .build();

        // American Express is sent as "AMEX". Other types send getValue(), upper-cased with the
        // root locale.
        final String cardType = card.getCardType().equals(CardType.AMERICAN_EXPRESS)?"AMEX":card.getCardType().getValue();
        final CardPayload cardPayload = new CardPayload.Builder().number(encryptedCardNumber)
                .type(cardType.toUpperCase(Locale.ROOT))//make api type upper case
                .cardholderName(card.getCardholderName())
                .billingAddress(billingAddress)
                .expiry(expiryDate)
                .cvv(encryptedCVV)
                .build();
        return cardPayload;
    }

    private Response<NonceResponse> sendEncryptedCard(String authorization, String apiKey,
            String timestamp,
            ComboItemView comboItemView, String clientRequestId) throws Exception {
        // execute() blocks until the response arrives, so this must run off the main thread.
        // Network failures are thrown to the caller.
        return api.postEncryptedCard("application/json", authorization, apiKey,
                timestamp,
                clientRequestId, comboItemView)
                .execute();
    }

    private OkHttpClient.Builder buildHttpClient(int sdkVersion, InputStream certificate) {

        // Instantiate an OkHttp client builder for building the HTTP requests
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        try {


            // Pin the public keys of the gateway host
            {
                CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();
                // The pins apply only to the base URL's host. A connection succeeds when at least
                // one listed pin matches a certificate in the server's chain.
                final String hostName = new URL(baseUrl).getHost();

                // Each pin is a SHA-256 hash of a public key in Base64. Listing several keeps
                // connections working while any one of those keys is still in use.
                certBuilder.add(hostName, "sha256/w9I8WrpHr1YAS0DugvLGsrI9Vm1yEkZAyllKxemXXf4=");
                certBuilder.add(hostName, "sha256/Wec45nQiFwKvHtuHxSAMGkt19k+uPSw9JlEkxhvYPHk=");
                certBuilder.add(hostName, "sha256/njN4rRG+22dNXAi+yb8e3UMypgzPUPHlv4+foULwl1g=");

                // A malformed baseUrl is turned into an unchecked exception, which aborts init.
                httpClientBuilder.certificatePinner(certBuilder.build());
            }

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        // Set the timeouts to 60 seconds
        httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60L, TimeUnit.SECONDS);

        // If the API level is 19 or less, trust the supplied certificate
        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
            // The builder is changed in place, so the returned value is not needed. Above this API
            // level the certificate stream is never read.
            applyPinnedCertificate(httpClientBuilder, certificate);
        }

        // Return the client builder
        return httpClientBuilder;
    }


    /**
     * Sets a custom SSL Socket Factory and Trust Manager on the builder so that connections
     * trust the supplied Certificate Authority, and restricts the connection specs.
     *
     * @param builder
     *         the client builder to be used to execute the request
     *
     * @param certificate
     *         the CA certificate to trust
     *
     * @return the modified client builder
     */
    private static OkHttpClient.Builder applyPinnedCertificate(OkHttpClient.Builder builder, final InputStream certificate) {

        // Attempt to set up the custom certificate on the builder
        try {
            // Create a CA certificate factory
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // The stream is closed in finally even if parsing fails, so the caller's stream is
            // always consumed. Any failure in this method is swallowed and leaves OkHttp's default
            // trust in place, while the host pins still apply.
            final InputStream buffStream = new BufferedInputStream(certificate);

            final Certificate ca;
            try {
                // Initialise the certificate
                ca = cf.generateCertificate(buffStream);
            } finally {
                buffStream.close();
            }

            // Create a KeyStore containing the CA certificate
            final String keyStoreType = KeyStore.getDefaultType();
            final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store, which must happen before any entry is
            // added.
            keyStore.load(null, null);
            // This store holds only the supplied CA, so the trust manager built from it trusts
            // only chains that lead to that CA.
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the certificate in KeyStore
            final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(keyStore);

            // Use a socket factory built on the TrustManager, and prefer TLS v1.2
            builder.sslSocketFactory(new TrustSocketFactory(trustManagerFactory
                    .getTrustManagers()), (X509TrustManager) trustManagerFactory
                    .getTrustManagers()[0]);

            ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion
                    .TLS_1_2)
                    .build();

            final List<ConnectionSpec> tlsSpecs = new ArrayList<>();
            tlsSpecs.add(tlsSpec);
            tlsSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
            tlsSpecs.add(ConnectionSpec.CLEARTEXT);

            // This list replaces OkHttp's default connection specs, and the first spec compatible
            // with the socket is used.
            builder.connectionSpecs(tlsSpecs);
        } catch (Exception e) {
            // Don't allow any exception to cause the connection to fail
        }

        // Return the modified builder
        return builder;
    }

    }
