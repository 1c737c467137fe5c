package com.splunk.mint.instrumentation;

import j.b.a.b_2;

/**
 * Used to instrument OkHttp calls.
 */
public class MintAspectOkHttp {

    /**
     * Returns the process method's result and lets its exceptions propagate unchanged.
     */
    public Object aroundOkHttp(b_2 joinPoint) throws Throwable {
        return MintAspectOkHttpProcess.aroundOkHttp(joinPoint);
    }
}
