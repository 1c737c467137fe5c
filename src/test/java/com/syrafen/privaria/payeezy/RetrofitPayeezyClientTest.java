package com.syrafen.privaria.payeezy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The client's hosts are fixed and cannot be pointed elsewhere, so requestToken (which calls them)
 * is not run here; only initialize, which makes no call.
 */
public class RetrofitPayeezyClientTest {

    @Test
    public void certificateStreamIsReadAndClosedOnlyUpToKitKat() {
        ClosingStream kitKat = new ClosingStream();
        new RetrofitPayeezyClient().initialize("key", true, "js", "ta", true, 19, kitKat);
        ClosingStream current = new ClosingStream();
        new RetrofitPayeezyClient().initialize("key", true, "js", "ta", false, 35, current);

        assertTrue(kitKat.closed);
        assertFalse(current.closed);
    }

    private static final class ClosingStream extends ByteArrayInputStream {
        boolean closed;

        ClosingStream() {
            super("not a certificate".getBytes());
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
