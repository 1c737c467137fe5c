/*
 * Store model filled by three paths: Gson from JSON (with StoreDeserializer completing the
 * transient fields), the nested Builder in code, and Parcel round trips between Android
 * components. Identity is the store number alone, and equals and hashCode both use it.
 * writeToParcel and the Parcel constructor share one fixed field order that must stay in step.
 * Some fields come from only some paths: openStatus and streetAddressDescription have no builder
 * method, and mock is set only through setMock or a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Store implements Parcelable {

    /**
     * Plain string constants; nothing in this class checks any field against them.
     */
    public static final String CLOSED = "CLOSED";
    public static final String OPEN = "OPEN";
    public static final String TEMPORARILY_CLOSED = "TEMPORARILY_CLOSED";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String UNDER_CONSTRUCTION = "UNDER_CONSTRUCTION";

    /**
     * Upper-case day names, usable as keys for getOperations, which matches operatingHours keys
     * exactly and case-sensitively.
     */
    public static final String MONDAY = "MONDAY";
    public static final String TUESDAY = "TUESDAY";
    public static final String WEDNESDAY = "WEDNESDAY";
    public static final String THURSDAY = "THURSDAY";
    public static final String FRIDAY = "FRIDAY";
    public static final String SATURDAY = "SATURDAY";
    public static final String SUNDAY = "SUNDAY";

    public static final String APPROVED = "APPROVED";
    public static final String ABORTED = "ABORTED";

    @SerializedName("openStatus")
    private StoreOpenStatus openStatus;

    @SerializedName("streetAddressDescription")
    private String streetAddressDescription = "Between First St & Second Ave";

    @SerializedName("city")
    private String city;

    @SerializedName("hasIndoorSeating")
    private boolean hasIndoorSeating;

    @SerializedName("hasPatioSeats")
    private boolean hasPatioSeats;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("mobilePaySupported")
    private boolean mobilePaySupported;

    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private String number;

    /**
     * Transient, so Gson's default reflection skips it despite the annotation; StoreDeserializer
     * fills it from the operatingHours key instead.
     */
    @SerializedName("operatingHours")
    transient Map<String, List<StoreOperation>> operatingHours;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("streetAddress")
    private String streetAddress;

    /**
     * Also transient, so StoreDeserializer builds it from a bare JSON number as a UnitValue in
     * MILE.
     */
    @SerializedName("distance")
    transient UnitValue distance;

    /**
     * Transient like distance; StoreDeserializer reads it from the key geoFenceRadius, also as
     * MILE.
     */
    @SerializedName("geoFenceRadius")
    transient UnitValue headStartGeofenceRadius;

    @SerializedName("state")
    private String state;

    @SerializedName("phone")
    private String phone;

    @SerializedName("storeStatus")
    private String storeStatus;

    @SerializedName("orderAheadAccepted")
    private boolean orderAheadAccepted;

    @SerializedName("acceptsTipping")
    private boolean acceptsTipping;

    @SerializedName("storeConnectionHealthy")
    private boolean storeConnectionHealthy;

    @SerializedName("dma")
    private StoreDma dma;

    /**
     * Gson skips it and the builder never sets it, so it survives only through setMock and Parcel
     * round trips.
     */
    private transient boolean mock;

    /**
     * Copies each builder field; the fields the builder lacks keep their defaults, so openStatus
     * is null, mock is false and streetAddressDescription keeps its initializer text.
     */
    private Store(Builder builder) {
        city = builder.city;
        hasIndoorSeating = builder.hasIndoorSeating;
        hasPatioSeats = builder.hasPatioSeats;
        latitude = builder.latitude;
        longitude = builder.longitude;
        mobilePaySupported = builder.mobilePaySupported;
        name = builder.name;
        number = builder.number;
        operatingHours = builder.operatingHours;
        postalCode = builder.postalCode;
        streetAddress = builder.streetAddress;
        distance = builder.distance;
        headStartGeofenceRadius = builder.headStartGeofenceRadius;
        state = builder.state;
        phone = builder.phone;
        dma = builder.dma;
        acceptsTipping = builder.acceptsTipping;
        storeConnectionHealthy = builder.storeConnectionHealthy;
        orderAheadAccepted = builder.orderAheadAccepted;
        storeStatus = builder.storeStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Store store = (Store) o;
        return Objects.equals(number, store.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number);
    }

    /**
     * Source-retained marker annotations: the compiler discards them, so they have no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Day {}

    public static final Creator<Store> CREATOR = new Creator<Store>() {

        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeByte(hasIndoorSeating ? (byte) 1 : (byte) 0);
        dest.writeByte(hasPatioSeats ? (byte) 1 : (byte) 0);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte(mobilePaySupported ? (byte) 1 : (byte) 0);
        dest.writeString(name);
        dest.writeString(number);
        // Writes the entry count first and then each key followed by its typed list, so the reader
        // knows how many pairs follow; a null map is written as count 0.
        dest.writeInt(operatingHours == null ? 0 : operatingHours.size());
        if (operatingHours != null) {
            for (Map.Entry<String, List<StoreOperation>> entry : operatingHours.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
        dest.writeString(postalCode);
        dest.writeString(streetAddress);
        dest.writeString(streetAddressDescription);
        // writeParcelable records the class along with the value, so a null distance or radius is
        // written and read back as null.
        dest.writeParcelable(distance, flags);
        dest.writeParcelable(headStartGeofenceRadius, flags);
        dest.writeString(state);
        dest.writeString(phone);
        dest.writeByte(orderAheadAccepted ? (byte) 1 : (byte) 0);
        dest.writeByte(mock ? (byte) 1 : (byte) 0);
        dest.writeParcelable(dma, flags);
        dest.writeString(storeStatus);
        dest.writeByte(acceptsTipping ? (byte) 1 : (byte) 0);
        dest.writeByte(storeConnectionHealthy ? (byte) 1 : (byte) 0);
        // writeValue tags the value with its type, so readValue can restore openStatus, including
        // null, without a separate flag.
        dest.writeValue(openStatus);
    }

    public Store() {
    }

    /**
     * Reads in the order writeToParcel wrote; a field added to one method must be added at the
     * same position in the other.
     */
    protected Store(Parcel in) {
        city = in.readString();
        hasIndoorSeating = in.readByte() != 0;
        hasPatioSeats = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        mobilePaySupported = in.readByte() != 0;
        name = in.readString();
        number = in.readString();

        int mapSize = in.readInt();
        // A map is always created, so a store whose operatingHours was null comes back from a
        // Parcel with an empty map; with a count of 2, the loop reads two key-and-list pairs.
        operatingHours = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            List<StoreOperation> value = in.createTypedArrayList(StoreOperation.CREATOR);
            operatingHours.put(key, value);
        }

        postalCode = in.readString();
        streetAddress = in.readString();
        streetAddressDescription = in.readString();
        distance = in.readParcelable(UnitValue.class.getClassLoader());
        headStartGeofenceRadius = in.readParcelable(UnitValue.class.getClassLoader());
        state = in.readString();
        phone = in.readString();
        orderAheadAccepted = in.readByte() != 0;
        mock = in.readByte() != 0;
        dma = in.readParcelable(StoreDma.class.getClassLoader());
        storeStatus = in.readString();
        acceptsTipping = in.readByte() != 0;
        storeConnectionHealthy = in.readByte() != 0;
        openStatus = (StoreOpenStatus) in.readValue(StoreOpenStatus.class.getClassLoader());
    }

    public String getCity() {
        return city;
    }

    public UnitValue getDistance() {
        return distance;
    }

    public StoreDma getDma() {
        return dma;
    }

    public UnitValue getHeadStartGeofenceRadius() {
        return headStartGeofenceRadius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public StoreOpenStatus getOpenStatus() {
        return openStatus;
    }

    public Map<String, List<StoreOperation>> getOperatingHours() {
        return operatingHours;
    }

    public List<StoreOperation> getOperations(String day) {
        // The lookup is exact and case-sensitive, so a day with no entry, or a key in different
        // case, gives null.
        return operatingHours.get(day);
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getStreetAddressDescription() {
        return streetAddressDescription;
    }

    public boolean isAcceptingTip() {
        return acceptsTipping;
    }

    public boolean isHasIndoorSeating() {
        return hasIndoorSeating;
    }

    public boolean isHasPatioSeats() {
        return hasPatioSeats;
    }

    public boolean isMobilePaySupported() {
        return mobilePaySupported;
    }

    public boolean isMock() {
        return mock;
    }

    public boolean isOrderAheadAccepted() {
        return orderAheadAccepted;
    }

    public boolean isStoreConnectionHealthy() {
        return storeConnectionHealthy;
    }

    /**
     * mock is the only flag with a public setter, and it has no effect on equals.
     */
    public void setMock(boolean mock) {
        this.mock = mock;
    }

    /**
     * Changes an existing store in place; equals and hashCode ignore this field, so the store's
     * hash stays the same.
     */
    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * Each field holds the Java default (null, false or 0.0) until its with-method is called; the
     * operating-hours map is kept as the reference passed in.
     */
    public static final class Builder {

        private boolean acceptsTipping;
        private String city;
        private boolean hasIndoorSeating;
        private boolean hasPatioSeats;
        private double latitude;
        private double longitude;
        private boolean mobilePaySupported;
        private String name;
        private String number;
        private Map<String, List<StoreOperation>> operatingHours;
        private String postalCode;
        private boolean orderAheadAccepted;
        private String streetAddress;
        private UnitValue distance;
        private UnitValue headStartGeofenceRadius;
        private String state;
        private String phone;
        private String storeStatus;
        private StoreDma dma;
        private boolean storeConnectionHealthy;

        public Builder() {}

        public Store build() {
            return new Store(this);
        }

        public Builder withAcceptsTipping(boolean acceptsTipping) {
            this.acceptsTipping = acceptsTipping;
            return this;
        }

        public Builder withCity(String city) {
            this.city = city;
            return this;
        }

        public Builder withDistance(UnitValue distance) {
            this.distance = distance;
            return this;
        }

        public Builder withDma(StoreDma dma) {
            this.dma = dma;
            return this;
        }

        public Builder withHasIndoorSeating(boolean hasIndoorSeating) {
            this.hasIndoorSeating = hasIndoorSeating;
            return this;
        }

        public Builder withHasPatioSeats(boolean hasPatioSeats) {
            this.hasPatioSeats = hasPatioSeats;
            return this;
        }

        public Builder withHeadStartGeofenceRadius(UnitValue headStartGeofenceRadius) {
            this.headStartGeofenceRadius = headStartGeofenceRadius;
            return this;
        }

        public Builder withIsStoreConnectionHealthy(boolean storeConnectionHealthy) {
            this.storeConnectionHealthy = storeConnectionHealthy;
            return this;
        }

        public Builder withLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withMobilePaySupported(boolean mobilePaySupported) {
            this.mobilePaySupported = mobilePaySupported;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder withOperatingHours(Map<String, List<StoreOperation>> operatingHours) {
            this.operatingHours = operatingHours;
            return this;
        }

        public Builder withOrderAheadAccepted(boolean orderAheadAccepted) {
            this.orderAheadAccepted = orderAheadAccepted;
            return this;
        }

        public Builder withPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder withPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder withState(String state) {
            this.state = state;
            return this;
        }

        /**
         * Fills storeStatus even though the method name says only status.
         */
        public Builder withStatus(String status) {
            this.storeStatus = status;
            return this;
        }

        public Builder withStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
            return this;
        }
    }
}
