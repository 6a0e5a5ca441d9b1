// Stand-in for the Play billing service (not served for a Maven build). It answers unpaid; only a
// test's own call to setPaid makes a purchase go through.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean paid;

    public static void setPaid(boolean paid) {
        InAppBillingService.paid = paid;
    }

    /** Buys the subscription sku for the package; unpaid, the buyer is taken as having cancelled. */
    public static Bundle purchase(String packageName, String sku, String developerPayload) {
        Bundle result = new Bundle();
        if (!paid) {
            result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return result;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", "stand-in." + System.currentTimeMillis());
            data.put("packageName", packageName);
            data.put("productId", sku);
            data.put("purchaseState", 0);
            data.put("developerPayload", developerPayload);
            result.putInt(RESPONSE_CODE, RESULT_OK);
            result.putString(INAPP_PURCHASE_DATA, data.toString());
        } catch (JSONException e) {
            result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return result;
    }
}
