package com.privaria.bff.mobile.client.model;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents a price quote.
 */
public final class PriceQuote {

  /**
   * Exposed for callers; nothing in this class reads it.
   */
  public static final float EXPIRATION_TIME = 5f;

  /**
   * Price quote states.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface State {}

  /**
   * Values expected in state.
   */
  public static final String STATE_CREATED = "CREATED";

  public static final String STATE_UPDATED = "UPDATED";

  public static final String STATE_FAILED = "FAILED";

  /**
   * Mapped to the JSON field optionalClientId.
   */
  @SerializedName("optionalClientId")
  private String clientId;

  @SerializedName("errors")
  private List<PriceQuoteError> errors;

  @SerializedName("id")
  private Long id;

  @SerializedName("entries")
  private List<PriceQuoteItem> items;

  @SerializedName("subtotal")
  private String subtotal;

  /**
   * A transient cache built from subtotal on first access. It is never refreshed, and nothing here
   * changes subtotal after it is parsed.
   */
  private transient UnitValue subtotalUnitValue;

  @SerializedName("tax")
  private String tax;

  private transient UnitValue taxUnitValue;

  @SerializedName("tippingOptions")
  private List<TippingOption> tippingOptions;

  @SerializedName("total")
  private String total;

  private transient UnitValue totalUnitValue;

  @SerializedName("pickupTimes")
  private AvailablePickupTimes pickupTimes;

  @SerializedName("limit")
  private String limit;

  private transient UnitValue limitUnitValue;

  @SerializedName("storeId")
  private String storeId;

  @SerializedName("state")
  private String state;

  /**
   * Has no JSON mapping, so it is set only through setPriceQuotedAt.
   */
  private Date priceQuotedAt;

  /**
   * Get the price quote limit.
   *
   * @return The price limit.
   */
  public UnitValue getLimit() {
    // This is the only amount getter that guards against null. A missing limit returns null and
    // leaves the cache empty.
    if (limitUnitValue == null && limit != null) {
      limitUnitValue = new UnitValue("CENT", CentsParser.parse(limit));
    }

    return limitUnitValue;
  }

  /**
   * Get the price quote subtotal.
   *
   * @return The subtotal.
   */
  public UnitValue getSubtotal() {
    // Unlike getLimit, this has no null check, so a missing subtotal goes straight to CentsParser.
    if (subtotalUnitValue == null) {
      subtotalUnitValue = new UnitValue("CENT", CentsParser.parse(subtotal));
    }

    return subtotalUnitValue;
  }

  /**
   * Get the price quote tax.
   *
   * @return The tax.
   */
  public UnitValue getTax() {
    if (taxUnitValue == null) {
      taxUnitValue = new UnitValue("CENT", CentsParser.parse(tax));
    }

    return taxUnitValue;
  }

  /**
   * Get the available tipping options.
   *
   * @return The tipping options.
   */
  public List<TippingOption> getTippingOptions() {
    // Returns a new list on every call, never null, and keeps the server's order. Any type other
    // than the four listed is dropped.
    List<TippingOption> validTippingOptions = new ArrayList<>();

    if (tippingOptions != null) {
      for (TippingOption tippingOption : tippingOptions) {
        if (tippingOption.getType().equals("KEEP_THE_CHANGE")
            || tippingOption.getType().equals("AMOUNT")
            || tippingOption.getType().equals("PERCENTAGE")
            || tippingOption.getType().equals("CUSTOM")) {
          validTippingOptions.add(tippingOption);
        }
      }
    }

    return validTippingOptions;
  }

  /**
   * Get the price quote total.
   *
   * @return The total.
   */
  public UnitValue getTotal() {
    // Parsed and cached once, in the same way as subtotal and tax.
    if (totalUnitValue == null) {
      totalUnitValue = new UnitValue("CENT", CentsParser.parse(total));
    }

    return totalUnitValue;
  }

  /**
   * Get the client id.
   *
   * @return The client id.
   */
  public String getClientId() {
    return clientId;
  }

  /**
   * Get the errors for the quote.
   *
   * @return The errors.
   */
  public List<PriceQuoteError> getErrors() {
    return errors;
  }

  /**
   * Get the price quote identifier.
   *
   * @return The identifier.
   */
  public Long getId() {
    return id;
  }

  /**
   * Get the items that were quoted.
   *
   * @return The items.
   */
  public List<PriceQuoteItem> getItems() {
    return items;
  }

  /**
   * Get the pickup times.
   *
   * @return The pickup times.
   */
  public AvailablePickupTimes getPickupTimes() {
    return pickupTimes;
  }

  /**
   * Get the stamp for when the price was quoted.
   *
   * @return The date object.
   */
  public Date getPriceQuotedAt() {
    return priceQuotedAt;
  }

  /**
   * Get the state of the price quote.
   *
   * @return The state.
   */
  public @State String getState() {
    return state;
  }

  /**
   * Get the store identifier.
   *
   * @return The store identifier.
   */
  public String getStoreId() {
    return storeId;
  }

  /**
   * Set the available pickup times.
   *
   * @param pickupTimes The available pickup times.
   */
  public void setPickupTimes(AvailablePickupTimes pickupTimes) {
    // Replaces the deserialized pickup times entirely.
    this.pickupTimes = pickupTimes;
  }

  /**
   * Set when the price was quoted.
   *
   * @param priceQuotedAt The date the price was quoted.
   */
  public void setPriceQuotedAt(Date priceQuotedAt) {
    this.priceQuotedAt = priceQuotedAt;
  }
}
