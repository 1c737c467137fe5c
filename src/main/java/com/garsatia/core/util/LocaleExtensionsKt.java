package com.garsatia.core.util;

import java.util.Locale;

public final class LocaleExtensionsKt {

    /**
     * @return the language tag of the locale in BCP 47 format.
     */
    public static final String toBcp47Language(final Locale locale) {
        // toLanguageTag joins subtags with hyphens, e.g. a locale of en_US gives "en-US".
        return locale.toLanguageTag();
    }
}
