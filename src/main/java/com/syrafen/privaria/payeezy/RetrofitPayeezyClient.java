/*
 * Builds a Retrofit client for the payment token endpoint and sends card data to it to obtain a
 * token. initialize must run first. It stores the keys, picks the cert or production base URL and
 * creates the Api proxy. That proxy sits on an OkHttp client from createHttpClient, which pins two
 * certificate hashes for the chosen host and sets 60-second timeouts; on KitKat or older it also
 * calls configureTls. requestToken copies the card fields into the query parameters of a single
 * GET and passes the result to a TokenResponseCallback.
 */
package com.syrafen.privaria.payeezy;

import android.os.Build;

import com.syrafen.privaria.payeezy.model.TokenRequest;
import com.syrafen.privaria.payeezy.model.TokenResponse;
import com.syrafen.payeezymodule.TrustSocketFactory;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetrofitPayeezyClient implements PayeezyClient {
    private String baseUrl;
    private String apiKey;
    /**
     * Must be non-null by the time requestToken runs, because it is unboxed into the primitive
     * auth parameter of getToken.
     */
    private Boolean auth;
    private String jsSecurityKey;
    private String taToken;
    private Api api;

    /**
     * Initialize payeezy client, it must be called before the first call to
     * {@link #requestToken(TokenRequest, TokenCallback)}
     *
     * @param apiKey         apiKey sent as the {@code apikey} query parameter
     * @param auth          payeezy auth
     * @param jsSecurityKey the JS security key
     * @param taToken       Transarmor token
     * @param isCertEnvironment used to decide the endpoint, there are two options cert and prod
     * @param sdkVersion    the android SDK version, {@link android.os.Build.VERSION#SDK_INT}.
     *                      If the device runs on {@code KitKat (19)} or older the certificate
     *                      from {@code stream} is trusted and TLS 1.2 is enabled explicitly.
     * @param stream where to read the certificate from, if it is not used then the value can be null.
     */
    public void initialize(String apiKey, Boolean auth, String jsSecurityKey, String taToken,
                           boolean isCertEnvironment,
                           int sdkVersion,
                           InputStream stream) {
        // Both base URLs end in "/", which Retrofit needs in order to resolve the relative path
        // "securitytokens" under v1.
        this.baseUrl = isCertEnvironment ? "https://api-cert.payeezy.com/v1/" : "https://api.payeezy.com/v1/";
        this.apiKey = apiKey;
        this.auth = auth;
        this.jsSecurityKey = jsSecurityKey;
        this.taToken = taToken;

        // Calling initialize again builds a new HTTP client and Retrofit instance and replaces
        // api, so later tokens use the new keys and environment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(com.syrafen.privaria.payeezy.converter.PayeezyConverterFactory.create())
                .client(createHttpClient(isCertEnvironment, sdkVersion, stream))
                .build();

        // api stays null until this line, so requestToken before initialize fails on the null
        // proxy.
        this.api = retrofit.create(Api.class);
    }

    @Override
    public void requestToken(TokenRequest tokenRequest, final TokenCallback callback) {
        // Fields left null are dropped by Retrofit from the query string. A null tokenRequest
        // therefore sends only the keys, auth and the "FDToken" type.
        String type = null, cardholderName = null, cardNumber = null,
                expDate = null, cvv = null, zipCode = null;

        if (tokenRequest != null) {
            if (tokenRequest.getCard() != null) {
                type = tokenRequest.getCard().getType();
            }
            cardholderName = tokenRequest.getCardholderName();
            cardNumber = tokenRequest.getCardNumber();
            if (tokenRequest.getExpiration() != null) {
                expDate = tokenRequest.getExpiration().getValue();
            }
            cvv = tokenRequest.getCvv();
            zipCode = tokenRequest.getZipCode();
        }

        Call<TokenResponse> call = this.api.getToken(
                apiKey,
                jsSecurityKey,
                taToken,
                auth,
                "FDToken",
                type,
                cardholderName,
                cardNumber,
                expDate,
                cvv,
                zipCode
        );
        // Asynchronous. TokenResponseCallback gets this client as well as the caller's callback.
        call.enqueue(new TokenResponseCallback(this, callback));
    }

    private OkHttpClient createHttpClient(boolean isCertEnvironment, int sdkVersion, InputStream stream) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Pin the certificates of the Payeezy host
        try {
            String hostname;
            if (isCertEnvironment) {
                // The host comes from the same literal URL as baseUrl, so the pins apply to
                // exactly the host the requests go to. The checked MalformedURLException must
                // still be caught and is rethrown unchecked.
                hostname = new URL("https://api-cert.payeezy.com/v1/").getHost();
            } else {
                hostname = new URL("https://api.payeezy.com/v1/").getHost();
            }
            CertificatePinner.Builder certificateBuilder = new CertificatePinner.Builder();

            // With two pins for one host, a connection passes when the server's chain matches at
            // least one of them.
            certificateBuilder.add(hostname, "sha256/njN4rRG+22dNXAi+yb8e3UMypgzPUPHlv4+foULwl1g=");
            certificateBuilder.add(hostname, "sha256/JbQbUG5JMJUoI6brnx0x3vZF6jilxsapbXGVfjhN8Fg=");

            CertificatePinner certificatePinner = certificateBuilder.build();
            httpClientBuilder.certificatePinner(certificatePinner);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        // Connect, read and write each wait up to 60 seconds.
        httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60L, TimeUnit.SECONDS);

        // Older devices need the bundled certificate and TLS 1.2 enabled explicitly
        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
            // configureTls changes the builder in place, so its return value is not needed here.
            // On newer devices the stream is never read.
            configureTls(httpClientBuilder, stream);
        }

        return httpClientBuilder.build();
    }

    /**
     * Reads one X.509 certificate from stream and makes it the only trust anchor, then limits TLS
     * connections to TLS 1.2 and compatible specs. A checked exception prints its stack trace and
     * returns the builder with whatever was set before the failure.
     */
    private static OkHttpClient.Builder configureTls(OkHttpClient.Builder clientBuilder, InputStream stream) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            BufferedInputStream caInput = new BufferedInputStream(stream);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closing the buffer also closes the caller's stream, so this method owns and uses
                // up the stream.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before entries are added. Loading with null creates it
            // empty.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf;
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // The first trust manager from the factory is cast to X509TrustManager for OkHttp's
            // two-argument sslSocketFactory.
            clientBuilder.sslSocketFactory(new TrustSocketFactory(tmf.getTrustManagers()),
                    (X509TrustManager) tmf.getTrustManagers()[0]);

            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).
                    tlsVersions(TlsVersion.TLS_1_2).build();

            // OkHttp takes these specs in list order: the TLS 1.2-only modern spec, then
            // COMPATIBLE_TLS, with CLEARTEXT covering plain http URLs.
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);
            clientBuilder.connectionSpecs(specs);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return clientBuilder;
    }

    /**
     * Retrofit builds the implementation. Dotted names such as credit_card.type are sent literally
     * as query keys.
     */
    private interface Api {
        @GET("securitytokens")
        Call<TokenResponse> getToken(@Query("apikey") String apiKey,
                                     @Query("js_security_key") String jsSecurityKey,
                                     @Query("ta_token") String taToken,
                                     @Query("auth") boolean auth,
                                     @Query("type") String type,
                                     @Query("credit_card.type") String creditCardType,
                                     @Query("credit_card.cardholder_name") String cardholderName,
                                     @Query("credit_card.card_number") String cardNumber,
                                     @Query("credit_card.exp_date") String expDate,
                                     @Query("credit_card.cvv") String cvv,
                                     @Query("billing_address.zip_postal_code") String zipCode);
    }
}
