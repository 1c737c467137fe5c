/*
 * Pickup time holding a store display string, a parsed Date and the raw timestamp text.
 * PickupTimeDeserializer fills these package-private fields. Equality and hashing look only at the
 * timestamp's milliseconds, so two objects with equal instants match even when their storeTime
 * differs.
 */
package com.privaria.bff.mobile.client.model;

import java.io.Serializable;
import java.util.Date;

public final class PickupTime implements Serializable {

    String storeTime;

    Date timestamp;

    String timestampRawValue;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PickupTime) && (timestamp == null ? ((PickupTime) obj).timestamp == null
                : ((PickupTime) obj).timestamp != null && timestamp.getTime() == ((PickupTime) obj).timestamp.getTime());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit millisecond value into an int the same way Long.hashCode does, which
        // keeps it consistent with equals. A timestamp at epoch 0 hashes to 0, the same as a null
        // timestamp.
        return timestamp == null ? 0 : (int) (timestamp.getTime() ^ (timestamp.getTime() >>> 32));
    }

    /**
     * Putting the literal first makes a null storeTime give false instead of throwing, and "now"
     * and "Now" also match.
     */
    public boolean isNow() {
        return "NOW".equalsIgnoreCase(getStoreTime());
    }

    public String getStoreTime() {
        return storeTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
