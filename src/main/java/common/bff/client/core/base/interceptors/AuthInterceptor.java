package common.bff.client.core.base.interceptors;

import com.privaria.bff.mobile.client.model.AuthToken;

import common.bff.client.core.base.auth.TokenStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored token as a bearer token; requests go out as they are while there is none.
 */
public class AuthInterceptor implements Interceptor {
    private final TokenStore tokenStore;

    public AuthInterceptor(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AuthToken token = tokenStore == null ? null : tokenStore.getToken();
        if (token != null && token.getValue() != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token.getValue()).build();
        }
        return chain.proceed(request);
    }
}
