package com.privaria.bff.mobile.client.model;

import d.e.d.x.c_2;

/**
 * No setters exist, so month, year and singleValue are never assigned within this class.
 */
public class ExpiryDate {
	@c_2("month")
	private String month;
	@c_2("year")
	private String year;
    @c_2("singleValue")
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
