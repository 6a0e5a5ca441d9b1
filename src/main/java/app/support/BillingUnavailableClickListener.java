package app.support;

/**
 * Closes the billing error dialog and the loading dialog behind it.
 */
class BillingUnavailableClickListener extends BillingFailedClickListener {

    BillingUnavailableClickListener(HomeBillingListener owner) {
        super(owner);
    }
}
