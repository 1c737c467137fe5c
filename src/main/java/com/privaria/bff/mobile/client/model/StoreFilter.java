/*
 * Collects store search options as string key and value pairs through the nested Builder. Each
 * with-method writes one fixed key, so calling it twice keeps only the last value. The built
 * filter shares the builder's map rather than copying it.
 */
package com.privaria.bff.mobile.client.model;

import java.util.HashMap;
import java.util.Map;

public final class StoreFilter {

    private Map<String, String> options;

    /**
     * Keeps the builder's map reference, so with-calls made on the builder after build also change
     * this filter's options.
     */
    private StoreFilter(Builder builder) {
        options = builder.options;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public static final class Builder {

        private Map<String, String> options;

        public Builder() {
            options = new HashMap<>();
        }

        /**
         * Adopts the given map itself, so entries already in it are kept and later with-calls
         * write into the caller's map.
         */
        public Builder(Map<String, String> options) {
            this.options = options;
        }

        public StoreFilter build() {
            return new StoreFilter(this);
        }

        public Builder withDistance(UnitValue distance) {
            // Rounds the mile value to the nearest whole number with halves going up, so 4.4 gives
            // "4" and 2.5 gives "3".
            int miles = Math.round(distance.in("MILE").getValue());
            options.put("distance", String.valueOf(miles));

            return this;
        }

        public Builder withHasIndoorSeating(boolean hasIndoorSeating) {
            options.put("hasIndoorSeating", String.valueOf(hasIndoorSeating));

            return this;
        }

        public Builder withHasPatio(boolean hasPatio) {
            options.put("hasPatio", String.valueOf(hasPatio));

            return this;
        }

        public Builder withMobilePay(boolean mobilePay) {
            options.put("mobilePay", String.valueOf(mobilePay));

            return this;
        }

        public Builder withOpenNow(boolean openNow) {
            options.put("openNow", String.valueOf(openNow));

            return this;
        }

        public Builder withOrderAhead(boolean orderAhead) {
            // The key written is orderAheadAccepted, not the method's shorter name.
            options.put("orderAheadAccepted", String.valueOf(orderAhead));

            return this;
        }

        public Builder withPageNumber(int pageNumber) {
            options.put("pageNumber", String.valueOf(pageNumber));

            return this;
        }

        public Builder withPerPage(int perPage) {
            options.put("perPage", String.valueOf(perPage));

            return this;
        }
    }
}
