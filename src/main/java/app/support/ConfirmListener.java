/*
 * onClick dismisses the dialog that delivered the click, whatever value which holds.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Closes the delist answer's dialog.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    final DelistResponseHandler owner;

    ConfirmListener(DelistResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
