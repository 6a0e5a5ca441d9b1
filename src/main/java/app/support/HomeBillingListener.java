/*
 * Handles a finished purchase for HomeActivity. It checks, in order, that the activity still has a
 * billing helper, that the result is not a failure, and that handleBillingResult accepts the
 * purchase. The first check that fails shows the same error dialog, each with its own OK listener,
 * and returns. A purchase that passes all three checks sets searchPending and sends a save
 * request: plan code 1 for the monthly SKU, 2 for the yearly SKU, and nothing for any other SKU.
 */
package app.support;

import android.app.AlertDialog;

import com.oblatia.ui.HomeActivity;

public class HomeBillingListener implements BillingHelper.OnPurchaseFinishedListener {
    final HomeActivity activity;

    public HomeBillingListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingResult(ApiError result, Purchase purchase) {
        // The helper check comes first, so result and purchase are not read when the helper is
        // gone.
        if (activity.billingHelper == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setMessage(
                    "Error connecting to Google services, try again")
                    .setNegativeButton("Ok",
                            new BillingUnavailableClickListener(this));
            builder.show();
            return;
        } else if (result.isFailure()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setMessage(
                    "Error connecting to Google services, try again")
                    .setNegativeButton("Ok",
                            new BillingFailedClickListener(this));
            builder.show();
            return;
        } else if (!activity.handleBillingResult(purchase)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setMessage(
                    "Error connecting to Google services, try again")
                    .setNegativeButton("Ok",
                            new PurchaseInvalidClickListener(this));
            builder.show();
            return;
        } else {
            if (purchase.getSku().equals("callerreal_monthly")) {
                activity.searchPending = true;
                activity.sendSaveRequest(1);

            } else if (purchase.getSku().equals("callerreal_yearly")) {
                activity.searchPending = true;
                activity.sendSaveRequest(2);

            }
        }
    }
}
