package com.lanvotro.instrument.internal;

/**
 * Holder of the SDK's ordered task type.
 * internal
 */
final class dt {
    private dt() {
    }

    /**
     * A task that ag runs on its serial executor, one at a time in submission order.
     */
    abstract static class a_2 implements Runnable {
    }
}
