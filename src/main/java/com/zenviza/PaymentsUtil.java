package com.zenviza;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains helper static methods for dealing with the Payments API.
 */
public class PaymentsUtil {

  /**
   * Only static helpers live here, so instances are never created.
   */
  private PaymentsUtil() {
  }

  /**
   * Provides configuration parameters for a gateway to generate a one time payment token. Such
   * token is further processed to make a payment.
   * Returns a JSON object describing the gateway type along with any gateway-specific parameters
   *
   * @return JSON object
   * @throws JSONException
   */
  private static JSONObject getGatewayTokenizationSpecification(ReadableMap tokenizationSpecification) throws JSONException {
      // Double-brace initialization makes an anonymous JSONObject subclass. "gateway" and
      // "gatewayMerchantId" are copied only when present, so "parameters" may be an empty object.
      return new JSONObject() {{
        put("type", tokenizationSpecification.getString("type"));
        put("parameters", new JSONObject() {{
          if (tokenizationSpecification.hasKey("gateway")) {
            put("gateway", tokenizationSpecification.getString("gateway"));
          }
          if (tokenizationSpecification.hasKey("gatewayMerchantId")) {
              put("gatewayMerchantId", tokenizationSpecification.getString("gatewayMerchantId"));
          }
        }});
      }};
  }

  /**
   * Provides information about the merchant requesting payment.
   * Returns a JSON object describing the merchant to Google Pay.
   *
   * @return JSON object describing the requesting merchant
   * @throws JSONException
   */
  private static JSONObject getMerchantInfo(String merchantName) throws JSONException {
    return new JSONObject()
      .put("merchantName", merchantName);
  }

  /**
   * Provides the allowed payment methods when a customer is set up with Google Pay.
   * Returns a JSON object representing an allowed tokenized payment method.
   *
   * @return JSON object with allowed payment methods
   * @throws JSONException
   */
  private static JSONObject getBaseCardPaymentMethod(ArrayList allowedCardNetworks, ArrayList allowedAuthMethods, boolean billingAddressRequired)
    throws JSONException {
    // This card method has no tokenizationSpecification. The readiness request uses it as is, and
    // getCardPaymentMethod adds one for the payment request.
    JSONObject cardPaymentMethod = new JSONObject();
    cardPaymentMethod.put("type", "CARD");

    JSONObject parameters = new JSONObject();
    // List elements are copied in order into JSON arrays without any checks.
    parameters.put("allowedAuthMethods",
      new JSONArray(allowedAuthMethods));
    parameters.put("allowedCardNetworks",
      new JSONArray(allowedCardNetworks));
    parameters.put("billingAddressRequired", billingAddressRequired);

    JSONObject billingAddressParameters = new JSONObject();
    // The "FULL" format is always sent, even when billingAddressRequired is false.
    billingAddressParameters.put("format", "FULL");
    parameters.put("billingAddressParameters", billingAddressParameters);

    cardPaymentMethod.put("parameters", parameters);

    return cardPaymentMethod;
  }

  private static JSONObject getCardPaymentMethod(ReadableMap cardPaymentMethod, boolean billingAddressRequired) throws JSONException {
    // The caller's key is "allowedCardAuthMethods", while the request key is "allowedAuthMethods".
    JSONObject cardPaymentMethodBase = getBaseCardPaymentMethod(cardPaymentMethod.getArray("allowedCardNetworks").toArrayList(), cardPaymentMethod.getArray("allowedCardAuthMethods").toArrayList(), billingAddressRequired);
    cardPaymentMethodBase.put("tokenizationSpecification", getGatewayTokenizationSpecification(cardPaymentMethod.getMap("tokenizationSpecification")));

    return cardPaymentMethodBase;
  }


  /**
   * An object describing information requested in a Google Pay payment sheet
   *
   * @return JSON object with information about the request
   * @throws JSONException
   */
  private static JSONObject getTransactionInfo(ReadableMap transaction) throws JSONException {
    JSONObject transactionInfo = new JSONObject();
    // The price is passed on as the caller's string, with no parsing or rounding.
    transactionInfo.put("totalPrice", transaction.getString("totalPrice"));
    transactionInfo.put("totalPriceStatus", transaction.getString("totalPriceStatus"));
    transactionInfo.put("currencyCode", transaction.getString("currencyCode"));
    // The checkout option is fixed whatever the caller supplies.
    transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");

    return transactionInfo;
  }

  /**
   * Creates an instance of {@link PaymentsClient} for use in an {@link
   * Activity} using the given environment.
   *
   * @param environment is the Wallet environment to use.
   * @param activity is the caller's activity.
   */
  public static PaymentsClient createPaymentsClient(int environment, Activity activity) {
    // The environment constant is passed straight through without validation.
    Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
      .setEnvironment(environment)
      .build();
    return Wallet.getPaymentsClient(activity, walletOptions);
  }

  /**
   * Builds the JSON for an IsReadyToPayRequest with the allowed card payment method.
   *
   * @return the request as JSON, or null if it could not be built
   */
  public static JSONObject getIsReadyToPayRequest(ArrayList allowedCardNetworks, ArrayList allowedAuthMethods, boolean billingAddressRequired) {
    // A JSONException yields null instead of an exception, so callers must check for null.
    try {
      JSONObject isReadyToPayRequest = getBaseRequest();
      isReadyToPayRequest.put(
        "allowedPaymentMethods",
        new JSONArray()
          .put(getBaseCardPaymentMethod(allowedCardNetworks, allowedAuthMethods, billingAddressRequired))
      );

      return isReadyToPayRequest;
    } catch (JSONException e) {
      return null;
    }
  }


  /**
   * Provides an object to be passed to Google Pay
   *
   * @return JSON object with the API version
   * @throws JSONException
   */
  private static JSONObject getBaseRequest() throws JSONException {
    // Each call returns a new object, so callers can add keys without affecting other requests.
    return new JSONObject()
      .put("apiVersion", 2)
      .put("apiVersionMinor", 0);
  }


  /**
   * Builds the JSON for a PaymentDataRequest through which payment information will be returned to the application.
   *
   * @return the request as JSON, or null if it could not be built
   */
  public static JSONObject getPaymentDataRequest(ReadableMap requestData, boolean billingAddressRequired) {
    // Any JSONException while building returns null, so callers must handle a null request.
    try {
      // Creates an instance of JSONObject containing a list of payment methods accepted
      JSONObject paymentDataRequest = getBaseRequest();
      paymentDataRequest.put(
        "allowedPaymentMethods",
        new JSONArray()
          .put(getCardPaymentMethod(requestData.getMap("cardPaymentMethod"), billingAddressRequired))
      );

      paymentDataRequest.put("transactionInfo", getTransactionInfo(requestData.getMap("transaction")));
      paymentDataRequest.put("merchantInfo", getMerchantInfo(requestData.getString("merchantName")));

      return paymentDataRequest;
    } catch (JSONException e) {
      return null;
    }
  }
}
