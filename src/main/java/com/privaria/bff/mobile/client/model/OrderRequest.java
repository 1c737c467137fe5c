/*
 * Models an order request as the service returns it, read by Gson with JSON keys that partly
 * differ from the field names. Money fields stay as text and are wrapped on demand in cached
 * UnitValue objects of unit CENT, while createdAt is parsed to a Date on every call. Parceling
 * goes through Gson: writeToParcel stores the whole object as one JSON string, and the Parcel
 * constructor parses it back and copies every persisted field. equals and hashCode use the numeric
 * id alone.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A representation of the order request as managed by the BFF
 */
public class OrderRequest implements Parcelable {

    /**
     * String values for the channel and state fields. The fields themselves are unchecked text, so
     * a value outside this set is kept exactly as received.
     */
    public static final String CHANNEL_MOBILE = "mobile";
    public static final String CHANNEL_WEB = "weboa";
    public static final String STATE_CREATED = "CREATED";
    public static final String STATE_OPEN = "OPEN";
    public static final String STATE_FAILED = "FAILED";
    public static final String STATE_READY_TO_COOK = "READY_TO_COOK";
    public static final String STATE_CANCELLED = "CANCELLED";
    public static final String STATE_CANCELLED_BY_CUSTOMER = "CANCELLED_BY_CUSTOMER";
    public static final String STATE_CANCELLED_BY_SYSTEM = "CANCELLED_BY_SYSTEM";
    public static final String STATE_ORDER_ATTACHED = "ORDER_ATTACHED";
    public static final String STATE_CLOSED = "CLOSED";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainState {
    }

    @SerializedName("channel")
    private String channel;

    @SerializedName("id")
    private Long id;

    /**
     * Filled from the JSON key entries, not items.
     */
    @SerializedName("entries")
    private List<OrderRequestItem> items;

    @SerializedName("optionalClientId")
    private String clientId;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("state")
    private String state;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("subtotal")
    private String subtotal;

    @SerializedName("tax")
    private String tax;

    @SerializedName("total")
    private String total;

    @SerializedName("userId")
    private String userId;

    @SerializedName("pickupTime")
    private Date pickupTime;

    @SerializedName("errors")
    private List<OrderRequestError> errors;

    @SerializedName("tipAmount")
    private String tipAmount;

    @SerializedName("createdAt")
    private String createdAt;

    /**
     * Lazy caches for the money getters. Because they are transient, Gson neither writes nor reads
     * them, so a copy made through a Parcel starts with all four null and rebuilds them on first
     * use. Once set, they are never refreshed.
     */
    private transient UnitValue subtotalUnitValue, taxUnitValue, totalUnitValue, tipAmountUnitValue;

    @SerializedName("domainState")
    private String domainState;

    public OrderRequest() {
    }

    /**
     * Builds a fresh UTC formatter on every call and parses createdAt against a pattern with
     * milliseconds and a literal trailing Z. A null value, or text the pattern cannot parse,
     * yields null instead of an exception.
     */
    public Date getCreatedAt() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        if (createdAt != null) {
            try {
                return format.parse(createdAt);
            } catch (ParseException locationException) {
                locationException.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * The first call parses subtotal with CentsParser and keeps the result; tax, tip and total
     * below follow the same scheme.
     */
    public UnitValue getSubtotal() {
        if (subtotalUnitValue == null) {
            subtotalUnitValue = new UnitValue("CENT", CentsParser.parse(subtotal));
        }
        return subtotalUnitValue;
    }

    public UnitValue getTax() {
        if (taxUnitValue == null) {
            taxUnitValue = new UnitValue("CENT", CentsParser.parse(tax));
        }
        return taxUnitValue;
    }

    public UnitValue getTipAmount() {
        if (tipAmountUnitValue == null) {
            tipAmountUnitValue = new UnitValue("CENT", CentsParser.parse(tipAmount));
        }
        return tipAmountUnitValue;
    }

    public UnitValue getTotal() {
        if (totalUnitValue == null) {
            totalUnitValue = new UnitValue("CENT", CentsParser.parse(total));
        }
        return totalUnitValue;
    }

    // Parcelable section

    protected OrderRequest(Parcel in) {
        // Reads the single JSON string written by writeToParcel and copies each persisted field
        // from the parsed instance. A field added to the class must also be added here, or it is
        // lost across a Parcel.
        Gson gson = new Gson();
        String json = in.readString();
        OrderRequest parcelableOrderRequest = gson.fromJson(json, OrderRequest.class);

        id = parcelableOrderRequest.id;
        channel = parcelableOrderRequest.channel;
        items = parcelableOrderRequest.items;
        clientId = parcelableOrderRequest.clientId;
        orderId = parcelableOrderRequest.orderId;
        state = parcelableOrderRequest.state;
        storeId = parcelableOrderRequest.storeId;
        subtotal = parcelableOrderRequest.subtotal;
        tax = parcelableOrderRequest.tax;
        total = parcelableOrderRequest.total;
        userId = parcelableOrderRequest.userId;
        pickupTime = parcelableOrderRequest.pickupTime;
        errors = parcelableOrderRequest.errors;
        tipAmount = parcelableOrderRequest.tipAmount;
        createdAt = parcelableOrderRequest.createdAt;
        domainState = parcelableOrderRequest.domainState;
    }

    public static final Creator<OrderRequest> CREATOR = new Creator<OrderRequest>() {
        @Override
        public OrderRequest createFromParcel(Parcel in) {
            return new OrderRequest(in);
        }

        @Override
        public OrderRequest[] newArray(int size) {
            return new OrderRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises the whole object to JSON, so the Parcel holds one string rather than separate
        // values; the transient caches are left out.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        dest.writeString(json);
    }

    /**
     * Equality looks only at id. Two requests with the same id are equal whatever their state or
     * items, and two requests with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderRequest that = (OrderRequest) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String getChannel() {
        return channel;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomainState() {
        return domainState;
    }

    public List<OrderRequestError> getErrors() {
        return errors;
    }

    public Long getId() {
        return id;
    }

    public List<OrderRequestItem> getItems() {
        return items;
    }

    public String getOrderId() {
        return orderId;
    }

    public Date getPickupTime() {
        return pickupTime;
    }

    public String getState() {
        return state;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getUserId() {
        return userId;
    }

    // for testing
    public void setErrorsForTest(List<OrderRequestError> errors) {
        this.errors = errors;
    }

    public void setStateForTest(@State String state) {
        this.state = state;
    }

}
