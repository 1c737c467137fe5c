/*
 * Gson model of a store visit, returned by beginVisit and getCurrentVisit and posted back whole to
 * endVisit. The status is a plain string compared against the constants below, and the setters let
 * the client change the id, locator and status before it is sent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Visit {
    public static final String INITIATED = "INITIATED";
    public static final String CONFIRMED = "CONFIRMED";
    public static final String CLOSED_BY_CUSTOMER = "CLOSED_BY_CUSTOMER";
    public static final String CLOSED_BY_SYSTEM = "CLOSED_BY_SYSTEM";
    public static final String FAILED = "FAILED";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String BUSY = "BUSY";

    @SerializedName("visitLocator")
    int locator;
    @SerializedName("status")
    String status;
    @SerializedName("storeId")
    int storeId;
    @SerializedName("visitId")
    String visitId;

    public Visit() {}

    /**
     * Only INITIATED and CONFIRMED count as open; any other status, unknown text or null gives
     * false. Calling equals on the constant keeps a null status from throwing.
     */
    public boolean isOpen() {
        if (INITIATED.equals(status)) {
            return true;
        } else if (CONFIRMED.equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public int getLocator() {
        return locator;
    }

    public String getStatus() {
        return status;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setId(String visitId) {
        this.visitId = visitId;
    }

    public void setLocator(int locator) {
        this.locator = locator;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Source retention keeps this marker, which declares no elements, out of the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VisitState {
        // Annotation to signify that our status fields are limited to certain states
    }
}
