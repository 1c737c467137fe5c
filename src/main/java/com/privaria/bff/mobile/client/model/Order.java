/*
 * Holds an order snapshot that Gson fills from the JSON keys on its fields and that Android can
 * pass between components as a Parcel. Money is kept as raw strings and converted to cents by
 * CentsParser on each amount getter call. orderState and foodStatus hold the string constants
 * below. isPaid and isPayable combine the state with the parsed amount due, and isSameAs compares
 * two snapshots field by field. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

public class Order implements Parcelable {
  public static final String CLOSED = "CLOSED";
  public static final String FOOD_BEING_DELIVERED = "FOOD_BEING_DELIVERED";
  public static final String FOOD_READY = "FOOD_READY";
  public static final String NONE = "NONE";
  public static final String ORDERING = "ORDERING";
  public static final String PAYMENT_PROCESSING = "PAYMENT_PROCESSING";
  public static final String PREPARING_FOOD = "PREPARING_FOOD";
  public static final String PRE_ORDER = "PRE_ORDER";
  public static final String TOTALED = "TOTALED";
  public static final Creator<Order> CREATOR = new Creator<Order>() {
    @Override
    public Order createFromParcel(Parcel in) {
      return new Order(in);
    }

    @Override
    public Order[] newArray(int size) {
      return new Order[size];
    }
  };
  @SerializedName("amountAuthorized")
  private String amountAuthorized;
  @SerializedName("amountDue")
  private String amountDue;
  @SerializedName("foodStatus")
  private String foodStatus;
  @SerializedName("orderId")
  private String orderId;
  @SerializedName("orderRequestId")
  private String orderRequestId;
  @SerializedName("orderState")
  private String orderState;
  @SerializedName("orderVersion")
  private String orderVersion;
  @SerializedName("payable")
  private boolean payable;
  @SerializedName("posTicketId")
  private String posTicketId;
  /**
   * The JSON key is selectedSubTicket; the id stays a string until the getter parses it.
   */
  @SerializedName("selectedSubTicket")
  private String selectedSubticketId;
  @SerializedName("subTickets")
  private List<OrderSubTicket> subTickets;
  @SerializedName("tax")
  private String tax;
  @SerializedName("tipAmount")
  private String tipAmount;
  @SerializedName("total")
  private String total;
  @SerializedName("visitId")
  private String visitId;
  @SerializedName("visitLocator")
  private String visitLocator;

  public Order() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, which differs from the
   * declaration order, so a new field must go in at the same position in both.
   */
  protected Order(Parcel in) {
    orderId = in.readString();
    orderState = in.readString();
    amountDue = in.readString();
    amountAuthorized = in.readString();
    tax = in.readString();
    total = in.readString();
    visitLocator = in.readString();
    orderVersion = in.readString();
    subTickets = in.createTypedArrayList(OrderSubTicket.CREATOR);
    // payable travels as one byte, 1 for true and 0 for false.
    payable = in.readByte() != 0;
    visitId = in.readString();
    foodStatus = in.readString();
    posTicketId = in.readString();
    orderRequestId = in.readString();
    tipAmount = in.readString();
    selectedSubticketId = in.readString();
  }

  /**
   * A missing id reads as 0, and a non-numeric string throws NumberFormatException.
   */
  public long getSelectedSubticketId() {
    if (selectedSubticketId != null) return Long.parseLong(selectedSubticketId);
    return 0;
  }

  /**
   * Sums each sub ticket's subtotal; a null or empty list gives 0.
   */
  public long getSubtotal() {
    long subtotal = 0;
    if (subTickets != null) {
      for (OrderSubTicket subTicket : subTickets) {
        subtotal += subTicket.getSubtotal();
      }
    }
    return subtotal;
  }

  /**
   * TOTALED with zero cents due is paid but not payable, and TOTALED with 150 cents due is payable
   * but not paid. CLOSED can be paid but never payable.
   */
  public boolean isPaid() {
    return (TOTALED.equals(orderState)
        || CLOSED.equals(orderState))
        && getAmountDue() == 0;
  }

  public boolean isPayable() {
    return TOTALED.equals(orderState)
        && getAmountDue() > 0;
  }

  /**
   * Compares the order's data field by field, including its sub tickets.
   *
   */
  public boolean isSameAs(Order each) {
    if (each == null) {
      return false;
    }
    // Starts true only when both lists are null, so one null list or differing sizes leave it
    // false. Tickets are then compared pairwise by index, so the same tickets in another order
    // count as different.
    boolean isSame = (subTickets == null && each.subTickets == null);
    if (subTickets != null && each.subTickets != null && subTickets.size() == each.subTickets.size()) {
      isSame = true;
      for (int i = 0; i < subTickets.size(); i++) {
        if (!subTickets.get(i).isSameAs(each.subTickets.get(i))) {
          isSame = false;
          break;
        }
      }
    }

    // TextUtils.equals treats two nulls as equal, so a field missing from both orders matches.
    return isSame
        && TextUtils.equals(orderId, each.orderId)
        && TextUtils.equals(orderState, each.orderState)
        && TextUtils.equals(amountDue, each.amountDue)
        && TextUtils.equals(amountAuthorized, each.amountAuthorized)
        && TextUtils.equals(tax, each.tax)
        && TextUtils.equals(total, each.total)
        && TextUtils.equals(visitLocator, each.visitLocator)
        && TextUtils.equals(orderVersion, each.orderVersion)
        && TextUtils.equals(visitId, each.visitId)
        && payable == each.payable
        && TextUtils.equals(foodStatus, each.foodStatus)
        && TextUtils.equals(posTicketId, each.posTicketId)
        && TextUtils.equals(orderRequestId, each.orderRequestId)
        && TextUtils.equals(tipAmount, each.tipAmount)
        && TextUtils.equals(selectedSubticketId, each.selectedSubticketId)
        ;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must mirror the Parcel constructor's read order field for field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(orderId);
    dest.writeString(orderState);
    dest.writeString(amountDue);
    dest.writeString(amountAuthorized);
    dest.writeString(tax);
    dest.writeString(total);
    dest.writeString(visitLocator);
    dest.writeString(orderVersion);
    dest.writeTypedList(subTickets);
    dest.writeByte((byte) (payable ? 1 : 0));
    dest.writeString(visitId);
    dest.writeString(foodStatus);
    dest.writeString(posTicketId);
    dest.writeString(orderRequestId);
    dest.writeString(tipAmount);
    dest.writeString(selectedSubticketId);
  }

  /**
   * Each call parses the stored string again; nothing is cached.
   */
  public long getAmountAuthorized() {
    return CentsParser.parse(amountAuthorized);
  }

  public long getAmountDue() {
    return CentsParser.parse(amountDue);
  }

  public String getFoodStatus() {
    return foodStatus;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getOrderRequestId() {
    return orderRequestId;
  }

  public String getOrderState() {
    return orderState;
  }

  public String getOrderVersion() {
    return orderVersion;
  }

  public String getPosTicketId() {
    return posTicketId;
  }

  public List<OrderSubTicket> getSubTickets() {
    return subTickets;
  }

  public long getTax() {
    return CentsParser.parse(tax);
  }

  public String getTipAmount() {
    return tipAmount;
  }

  public long getTotal() {
    return CentsParser.parse(total);
  }

  public String getVisitId() {
    return visitId;
  }

  public String getVisitLocator() {
    return visitLocator;
  }

  /**
   * Only whether orderRequestId is non-null decides this, not its value.
   */
  public boolean isOrderAhead() {
    return orderRequestId != null;
  }

  /**
   * Writes the raw string directly, so tests can drive the amount that isPaid and isPayable parse.
   */
  public void setAmounDueForTest(String amount) {
    this.amountDue = amount;
  }

  public void setOrderStateForTest(@OrderState String orderState) {
    this.orderState = orderState;
  }

  /**
   * With source retention these only drive lint checks where the annotations are used, such as
   * setOrderStateForTest; they have no runtime effect.
   */
  @StringDef({
          NONE, ORDERING, PRE_ORDER, TOTALED, PAYMENT_PROCESSING, CLOSED
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrderState {
  }

  @StringDef({
          NONE, PREPARING_FOOD, FOOD_READY, FOOD_BEING_DELIVERED
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface FoodStatus {
  }
}
