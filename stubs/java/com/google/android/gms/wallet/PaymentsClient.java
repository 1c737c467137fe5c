// Stand-in: Google Play services' Google Pay client (play-services-wallet is not served here);
// not the real library. It holds the environment it was made for and talks to no server: a
// request that allows a card with at least one network is ready to pay, and the payment data it
// answers is a test token for that card network (the gateway stand-in charges no one).
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
  private final int environment;

  PaymentsClient(int environment) {
    this.environment = environment;
  }

  public int getEnvironment() {
    return environment;
  }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        TaskCompletionSource<Boolean> task = new TaskCompletionSource<>();
        try {
            task.setResult(firstCardNetwork(new JSONObject(request.json)) != null);
        } catch (JSONException e) {
            task.setException(badRequest(e.getMessage()));
        }
        return task.getTask();
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        TaskCompletionSource<PaymentData> task = new TaskCompletionSource<>();
        try {
            JSONObject json = new JSONObject(request.json);
            String network = firstCardNetwork(json);
            if (network == null) {
                task.setException(badRequest("no card payment method allowed"));
                return task.getTask();
            }
            // The card details are always "1111" here, whereas Google Pay answers with the last
            // four digits of the card the user picked.
            JSONObject info = new JSONObject().put("cardNetwork", network).put("cardDetails", "1111");
            JSONObject tokenization = new JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("token", "test-token-" + network.toLowerCase() + "-" + environment);
            JSONObject method = new JSONObject()
                    .put("type", "CARD")
                    .put("description", network + " \u2022\u2022\u2022\u2022 1111")
                    .put("info", info)
                    .put("tokenizationData", tokenization);
            task.setResult(new PaymentData(new JSONObject()
                    .put("apiVersion", json.optInt("apiVersion", 2))
                    .put("apiVersionMinor", json.optInt("apiVersionMinor", 0))
                    .put("paymentMethodData", method).toString()));
        } catch (JSONException e) {
            task.setException(badRequest(e.getMessage()));
        }
        return task.getTask();
    }

    private static ApiException badRequest(String message) {
        return new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, message));
    }

    /**
     * Google Pay lets the user choose a card; here the first network of the first CARD method with
     * a non-empty allowedCardNetworks is taken. For example, ["VISA","MASTERCARD"] yields VISA,
     * and a method of any other type is skipped.
     */
    private static String firstCardNetwork(JSONObject request) throws JSONException {
        JSONArray methods = request.optJSONArray("allowedPaymentMethods");
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            JSONObject parameters = method.optJSONObject("parameters");
            JSONArray networks = parameters != null ? parameters.optJSONArray("allowedCardNetworks") : null;
            if ("CARD".equals(method.optString("type")) && networks != null && networks.length() > 0) {
                return networks.getString(0);
            }
        }
        return null;
    }
}
