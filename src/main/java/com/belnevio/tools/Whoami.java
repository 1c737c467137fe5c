package com.belnevio.tools;

import strings.StringDecoder;

public class Whoami {
    // State for the integrity checks woven through isApplicationProtected.
    public static int counter = 7;
    public static int step = 1;
    public static int divisor = 2;
    public static int pending;

    public static int getSixtyNine() {
        return 69;
    }

    public static boolean isApplicationProtected() {
        String pkgName = Whoami.class.getCanonicalName();

        if ((step + counter) * counter % divisor != pending) {
            counter = getSixtyNine();
            pending = 31;
        }

        String marker = StringDecoder.decode("", '\u0001', '\u0002');
        if (!pkgName.contains(marker)) {
            return true;
        }

        if ((step + counter) * counter % divisor != pending) {
            counter = getSixtyNine();
            pending = 15;
        }
        return false;
    }
}
