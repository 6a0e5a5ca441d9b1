package app.support;

import android.content.DialogInterface;

/**
 * Closes the billing error dialog and the loading dialog behind it.
 */
class PurchaseInvalidClickListener implements DialogInterface.OnClickListener {
    final HomeBillingListener owner;

    PurchaseInvalidClickListener(HomeBillingListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.activity.loadingDialog != null)
            owner.activity.loadingDialog.dismiss();
        dialog.dismiss();
    }
}
