package app.support;

import android.content.DialogInterface;

/**
 * Closes the billing error dialog and the loading dialog behind it.
 */
class BillingFailedClickListener implements DialogInterface.OnClickListener {
    final HomeBillingListener owner;

    BillingFailedClickListener(HomeBillingListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.activity.loadingDialog != null)
            owner.activity.loadingDialog.dismiss();
        dialog.dismiss();
    }
}
