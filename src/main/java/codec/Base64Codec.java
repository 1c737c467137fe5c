package codec;

import android.util.Base64;

/**
 * Base64 on byte arrays. Encoding writes one line with no line breaks, so the text can go into a
 * JSON string as it is.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
