package app.support;

/**
 * Closes the delist answer's dialog.
 */
class SuccessListener extends ConfirmListener {

    SuccessListener(DelistResponseHandler owner) {
        super(owner);
    }
}
