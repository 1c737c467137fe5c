/*
 * Passes each request down the OkHttp chain unchanged and, on a 401 status, calls
 * onSessionExpired.
 */
package common.bff.client.core.base.interceptors;

import com.privaria.bff.mobile.client.service.BffService.SessionHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the session handler when the server answers 401: the session is no longer valid.
 */
public class SessionInterceptor implements Interceptor {
    private final SessionHandler sessionHandler;

    public SessionInterceptor(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The response still goes back to the caller, so a 401 reaches both the session handler
        // and the request's own error handling. With no handler, nothing is reported.
        if (response.code() == 401 && sessionHandler != null) {
            sessionHandler.onSessionExpired();
        }
        return response;
    }
}
