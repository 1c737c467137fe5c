/*
 * Around-advice entry point that hands each intercepted OkHttp join point to
 * MintAspectOkHttpProcess and returns its result.
 */
package com.splunk.mint.instrumentation;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Used to instrument OkHttp calls.
 */
public class MintAspectOkHttp {

    public Object aroundOkHttp(ProceedingJoinPoint joinPoint) throws Throwable {
        return MintAspectOkHttpProcess.aroundOkHttp(joinPoint);
    }
}
