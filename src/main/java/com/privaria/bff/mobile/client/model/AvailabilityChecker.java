/*
 * Callback that decides whether a food item is available; ConditionalInfo uses it to filter the
 * items an offer requires to be purchased.
 */
package com.privaria.bff.mobile.client.model;

public interface AvailabilityChecker {

  boolean isAvailable(FoodItem item);
}
