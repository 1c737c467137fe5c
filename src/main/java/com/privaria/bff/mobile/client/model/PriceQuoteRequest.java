/*
 * Request body asking for a price quote for a store, built entirely through builders and
 * serialized by Gson. The entries form a tree: each Entry can hold its own list of child Entries
 * under the same "entries" key. Both classes are immutable once built, but the lists are stored
 * exactly as passed, so a caller that changes a list after build() also changes the request.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents a price quote request.
 */
public final class PriceQuoteRequest {

    /**
     * Represents a price quote request entry.
     */
    public static final class Entry {
        /**
         * Child entries that make the structure recursive. This is null when withEntries was never
         * called.
         */
        @SerializedName("entries")
        private final List<Entry> entries;

        @SerializedName("entryClass")
        private final String entryType;

        /**
         * A primitive int, so it defaults to 0 when withQuantity is not called and is still
         * serialized.
         */
        @SerializedName("quantity")
        private final int quantity;

        @SerializedName("itemId")
        private final String itemId;

        @SerializedName("description")
        private final String description;

        @SerializedName("offerId")
        private final String offerId;

        /**
         * Copies the builder's values, including the list reference, into final fields.
         */
        private Entry(final Builder builder) {
            entries = builder.entries;
            entryType = builder.entryType;
            quantity = builder.quantity;
            itemId = builder.itemId;
            description = builder.description;
            offerId = builder.offerId;
        }

        public static final class Builder {
            private List<Entry> entries;
            private String entryType;
            private int quantity;
            private String itemId;
            private String description;
            private String offerId;

            public Builder() {
            }

            public Builder withEntries(List<Entry> val) {
                entries = val;
                return this;
            }

            public Builder withEntryType(String val) {
                entryType = val;
                return this;
            }

            public Builder withQuantity(int val) {
                quantity = val;
                return this;
            }

            public Builder withItemId(String val) {
                itemId = val;
                return this;
            }

            public Builder withDescription(String val) {
                description = val;
                return this;
            }

            public Builder withOfferId(String val) {
                offerId = val;
                return this;
            }

            /**
             * Performs no checks, so an entry may be built without an itemId or entryType.
             */
            public Entry build() {
                return new Entry(this);
            }
        }
    }

    /**
     * Top-level entries of the quote. Each may nest further entries to any depth.
     */
    @SerializedName("entries")
    private final List<Entry> entries;

    @SerializedName("optionalClientId")
    private final String clientId;

    @SerializedName("storeId")
    private final String storeId;

    private PriceQuoteRequest(final Builder builder) {
        entries = builder.entries;
        clientId = builder.clientId;
        storeId = builder.storeId;
    }

    public static final class Builder {
        private List<Entry> entries;
        private String clientId;
        private String storeId;

        public Builder() {
        }

        public Builder withEntries(List<Entry> val) {
            entries = val;
            return this;
        }

        public Builder withClientId(String val) {
            clientId = val;
            return this;
        }

        public Builder withStoreId(String val) {
            storeId = val;
            return this;
        }

        /**
         * Like Entry.build, it validates nothing, and unset fields stay null.
         */
        public PriceQuoteRequest build() {
            return new PriceQuoteRequest(this);
        }
    }
}
