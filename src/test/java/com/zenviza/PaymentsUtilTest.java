/*
 * Checks the JSON that PaymentsUtil builds for Google Pay from React Native bridge maps. The
 * payment request carries the caller's card auth methods, gateway tokenization, transaction
 * checkout option and merchant name. The readiness request has a card method with no tokenization.
 */
package com.zenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsUtilTest {

  @Test
  public void paymentDataRequestCarriesTheCallersCardMethodAndTransaction() throws Exception {
    // The caller's options are passed as JavaOnlyMap and JavaOnlyArray, the plain Java forms of
    // the bridge's map and array types.
    JSONObject request = PaymentsUtil.getPaymentDataRequest(JavaOnlyMap.of(
        "merchantName", "Example Drive-In",
        "cardPaymentMethod", JavaOnlyMap.of(
            "allowedCardNetworks", JavaOnlyArray.of("VISA"),
            "allowedCardAuthMethods", JavaOnlyArray.of("PAN_ONLY"),
            "tokenizationSpecification", JavaOnlyMap.of("type", "PAYMENT_GATEWAY", "gateway", "example")),
        "transaction", JavaOnlyMap.of(
            "totalPrice", "12.34", "totalPriceStatus", "FINAL", "currencyCode", "USD")), true);

    JSONObject card = request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
    assertEquals("PAN_ONLY", card.getJSONObject("parameters").getJSONArray("allowedAuthMethods").get(0));
    JSONObject tokenization = card.getJSONObject("tokenizationSpecification");
    assertEquals("example", tokenization.getJSONObject("parameters").getString("gateway"));
    // The caller gave only a gateway, so no merchant id appears among the tokenization parameters.
    assertFalse(tokenization.getJSONObject("parameters").has("gatewayMerchantId"));
    // The transaction info built from these inputs carries the immediate-purchase checkout option.
    assertEquals("COMPLETE_IMMEDIATE_PURCHASE",
        request.getJSONObject("transactionInfo").getString("checkoutOption"));
    assertEquals("Example Drive-In", request.getJSONObject("merchantInfo").getString("merchantName"));
  }

  @Test
  public void readinessRequestHasNoTokenization() throws Exception {
    JSONObject card = PaymentsUtil.getIsReadyToPayRequest(new ArrayList<>(List.of("VISA")),
        new ArrayList<>(List.of("PAN_ONLY")), false).getJSONArray("allowedPaymentMethods").getJSONObject(0);

    assertEquals("CARD", card.getString("type"));
    assertFalse(card.has("tokenizationSpecification"));
  }
}
