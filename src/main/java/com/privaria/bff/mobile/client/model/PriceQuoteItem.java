package com.privaria.bff.mobile.client.model;

import androidx.annotation.Keep;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Represents an item in the price quote result.
 */
public final class PriceQuoteItem {

  /**
   * Type of entry.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {}

  /**
   * Values expected in type, which comes from entryClass.
   */
  public static final String DISCOUNT = "DISCOUNT";

  public static final String COMBO = "COMBO";

  public static final String ENTREE = "ENTREE";

  public static final String SIDE = "SIDE";

  public static final String DRINK = "DRINK";

  public static final String ITEM = "ITEM";

  public static final String MODIFIER = "MODIFIER";

  public static final String ADJUSTMENT = "ADJUSTMENT";

  @SerializedName("description")
  private String description;

  @SerializedName("itemId")
  @Keep
  private String id;

  /**
   * Nested entries use this same type, so a quote forms a tree of any depth. The list may be null.
   */
  @SerializedName("entries")
  private List<PriceQuoteItem> items;

  @SerializedName("offerId")
  @Keep
  private String offerId;

  @SerializedName("price")
  private String price;

  private transient UnitValue priceUnitValue;

  /**
   * An int that defaults to 0 when the field is absent.
   */
  @SerializedName("quantity")
  private int quantity;

  @SerializedName("entryClass")
  private String type;

  /**
   * Get the price of the price quote item.
   *
   * @return The price of the item.
   */
  public UnitValue getPrice() {
    // Parsed once and cached in the transient field. There is no null guard, so a missing price
    // goes straight to CentsParser.
    if (priceUnitValue == null) {
      priceUnitValue = new UnitValue("CENT", CentsParser.parse(price));
    }

    // Later calls return the same cached instance.
    return priceUnitValue;
  }

  /**
   * Get the description of the price quote item.
   *
   * @return The item description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get the identifier of the price quote item.
   *
   * @return The item identifier.
   */
  public String getId() {
    return id;
  }

  /**
   * Get all the nested items.
   *
   * @return The nested items.
   */
  public List<PriceQuoteItem> getItems() {
    return items;
  }

  /**
   * Get the identifier of the offer applied to the item.
   *
   * @return The offer id.
   */
  public String getOfferId() {
    return offerId;
  }

  /**
   * Get the quantity of items.
   *
   * @return The quantity.
   */
  public int getQuantity() {
    return quantity;
  }

  /**
   * Get the type of entry.
   *
   * @return The type.
   */
  public @Type String getType() {
    return type;
  }
}
