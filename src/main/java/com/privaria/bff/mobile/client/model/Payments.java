/*
 * One page of Payment records plus pagination data, filled by Gson. Each getter returns the stored
 * reference, which is null when its key was absent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Payments {

    @SerializedName("customerPaymentResponses")
    private List<Payment> customerPaymentResponses;

    @SerializedName("pagination")
    private Pagination pagination;

    public Payments(){

    }

    public List<Payment> getCustomerPaymentResponses() {
        return customerPaymentResponses;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
