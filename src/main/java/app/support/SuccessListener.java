package app.support;

import android.content.DialogInterface;

/**
 * Closes the delist answer's dialog.
 */
class SuccessListener implements DialogInterface.OnClickListener {
    final DelistResponseHandler owner;

    SuccessListener(DelistResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
