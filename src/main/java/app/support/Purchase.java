package app.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it.
 */
public class Purchase {
    private final String sku;
    private final String packageName;
    private final String developerPayload;
    private final int purchaseState;

    public Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        packageName = object.optString("packageName");
        developerPayload = object.optString("developerPayload");
        purchaseState = object.optInt("purchaseState", -1);
    }

    public String getSku() {
        return sku;
    }

    /** True when the purchase is paid, for this app, and answers the payload that was sent. */
    public boolean isValidFor(String packageName, String developerPayload) {
        return purchaseState == 0 && this.packageName.equals(packageName) && this.developerPayload.equals(developerPayload);
    }
}
