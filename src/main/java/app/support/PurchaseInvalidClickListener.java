package app.support;

/**
 * Closes the billing error dialog and the loading dialog behind it.
 */
class PurchaseInvalidClickListener extends BillingFailedClickListener {

    PurchaseInvalidClickListener(HomeBillingListener owner) {
        super(owner);
    }
}
