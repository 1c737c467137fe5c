/*
 * Gson-mapped value holding an expiry date as month and year strings plus a singleValue string,
 * exposed only through getters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class ExpiryDate {
	@SerializedName("month")
	private String month;
	@SerializedName("year")
	private String year;
    @SerializedName("singleValue")
    private String singleValue;

	public String getMonth() {
		return month;
	}

    public String getSingleValue() {
        return singleValue;
    }

	public String getYear() {
		return year;
	}
}
