package com.splunk.mint.instrumentation;

import com.splunk.mint.instrumentation.common.MintAspectHelper;
import com.splunk.mint.network.NetLogManager;

import h.I;
import h.N;
import h.f_2;

import j.b.a.b_2;

import java.io.IOException;
import java.util.HashMap;

class MintAspectOkHttpProcess {
    public final synchronized static Object aroundOkHttp(b_2 joinPoint) throws Throwable {

        // With monitoring disabled, the result of joinPoint.a() comes back directly and nothing is
        // timed or logged.
        if (Environment.getInstance().isNetworkMonitoringDisabled()) {
            return joinPoint.a();
        }
        int statusCode = 0;

        String method = "NA";
        String url = "NA";
        String httpProtocol = "NA";
        // inBytes is never updated here, so it is always logged as 0.
        Long inBytes = 0L;
        Long outBytes = 0L;
        String errorText = null;
        long startTime;
        long endTime;
        final HashMap<String, Object> paramsMap = new HashMap<String, Object>(3);
        paramsMap.put("signature", joinPoint.b().a());
        paramsMap.put("hashcode", joinPoint.getTarget() == null ? "NA" : String.valueOf(joinPoint.getTarget().hashCode()));

        Object targetObj = joinPoint.getTarget();
        // Method, URL and protocol stay "NA" unless the target is an f_2; only then is httpMethod
        // added to the map.
        if (targetObj != null && targetObj instanceof f_2) {
            f_2 call = (f_2) targetObj;
            I request = call.request();
            method = request.e();
            url = request.g().toString();
            httpProtocol = request.d() ? "HTTPS" : "HTTP";
            paramsMap.put("httpMethod", method);
        }
        N response = null;
        paramsMap.put("threadid", String.valueOf(Thread.currentThread().getId()));

        startTime = System.currentTimeMillis();
        try {
            response = (N) joinPoint.a();

        } catch (IOException ex) {
            endTime = System.currentTimeMillis();
            errorText = MintAspectHelper.getMessageFromException(ex);

            NetLogManager.getInstance().logNetworkRequest(url, httpProtocol, startTime, endTime, 0, inBytes, outBytes, errorText, paramsMap);
            throw ex;
        }

        endTime = System.currentTimeMillis();
        statusCode = response.r();
        String contentLengthHeader = response.b("Content-Length");
        // A missing Content-Length header is logged as -1.
        Long contentLength = Long.valueOf(contentLengthHeader == null ? "-1" : contentLengthHeader);
        NetLogManager.getInstance().logNetworkRequest(url, httpProtocol, startTime, endTime, statusCode, inBytes, contentLength, errorText, paramsMap);

        return response;
    }
}
