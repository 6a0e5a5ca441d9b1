package app.support;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.UUID;

/**
 * Buys subscriptions from the Play billing service and reports each result to a listener.
 */
public class BillingHelper {

    public interface OnPurchaseFinishedListener {
        void onBillingResult(ApiError result, Purchase purchase);
    }

    private final Context context;
    /** The payload sent with the last purchase; a purchase must answer it to be accepted. */
    public String developerPayload;

    public BillingHelper(Context context) {
        this.context = context;
    }

    public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
        developerPayload = UUID.randomUUID().toString();
        Bundle response = InAppBillingService.purchase(context.getPackageName(), sku, developerPayload);
        int code = response.getInt(InAppBillingService.RESPONSE_CODE);
        Purchase purchase = null;
        try {
            if (code == InAppBillingService.RESULT_OK)
                purchase = new Purchase(response.getString(InAppBillingService.INAPP_PURCHASE_DATA));
        } catch (Exception e) {
            code = InAppBillingService.RESULT_USER_CANCELED;
        }
        listener.onBillingResult(new ApiError(code, code == InAppBillingService.RESULT_OK ? "OK" : "Purchase not completed"), purchase);
    }
}
