/*
 * Times and logs one intercepted OkHttp call unless network monitoring is disabled. Request
 * method, URL and scheme come from the target Call. The signature, target hash code and current
 * thread id go into paramsMap. The call itself runs through joinPoint.proceed(). On success, the
 * status code and Content-Length are logged through NetLogManager; on IOException, the failure is
 * logged with status 0 and the exception is rethrown.
 */
package com.splunk.mint.instrumentation;

import com.splunk.mint.instrumentation.common.MintAspectHelper;
import com.splunk.mint.network.NetLogManager;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.aspectj.lang.ProceedingJoinPoint;

import java.io.IOException;
import java.util.HashMap;

class MintAspectOkHttpProcess {
    public final static Object aroundOkHttp(ProceedingJoinPoint joinPoint) throws Throwable {

        // With monitoring disabled, the result of joinPoint.proceed() comes back directly and nothing is
        // timed or logged.
        if (Environment.getInstance().isNetworkMonitoringDisabled()) {
            return joinPoint.proceed();
        }
        int statusCode = 0;

        String method = "NA";
        String url = "NA";
        String httpProtocol = "NA";
        // inBytes is never changed. outBytes is sent as 0 on failure, while on success
        // contentLength takes that argument slot.
        Long inBytes = 0L;
        Long outBytes = 0L;
        String errorText = null;
        long startTime;
        long endTime;
        final HashMap<String, Object> paramsMap = new HashMap<String, Object>(3);
        paramsMap.put("signature", joinPoint.getSignature().toShortString());
        paramsMap.put("hashcode", joinPoint.getTarget() == null ? "NA" : String.valueOf(joinPoint.getTarget().hashCode()));

        Object targetObj = joinPoint.getTarget();
        // Method, URL and protocol stay "NA" unless the target is a Call; only then is httpMethod
        // added to the map.
        if (targetObj != null && targetObj instanceof Call) {
            Call call = (Call) targetObj;
            Request request = call.request();
            method = request.method();
            url = request.url().toString();
            httpProtocol = request.isHttps() ? "HTTPS" : "HTTP";
            paramsMap.put("httpMethod", method);
        }
        Response response = null;
        paramsMap.put("threadid", String.valueOf(Thread.currentThread().getId()));

        startTime = System.currentTimeMillis();
        try {
            // The result must be a Response, or the cast throws ClassCastException. Only
            // IOException is caught, so any other throwable passes through with nothing logged.
            response = (Response) joinPoint.proceed();

        } catch (IOException ex) {
            endTime = System.currentTimeMillis();
            errorText = MintAspectHelper.getMessageFromException(ex);

            NetLogManager.getInstance().logNetworkRequest(url, httpProtocol, startTime, endTime, 0, inBytes, outBytes, errorText, paramsMap);
            // Rethrowing the same exception leaves the caller's view of the failure unchanged.
            throw ex;
        }

        endTime = System.currentTimeMillis();
        statusCode = response.code();
        String contentLengthHeader = response.header("Content-Length");
        // A header of "512" gives 512 and a missing header gives -1. A non-numeric value makes
        // Long.valueOf throw NumberFormatException after the call has already completed.
        Long contentLength = Long.valueOf(contentLengthHeader == null ? "-1" : contentLengthHeader);
        NetLogManager.getInstance().logNetworkRequest(url, httpProtocol, startTime, endTime, statusCode, inBytes, contentLength, errorText, paramsMap);

        return response;
    }
}
