/*
 * Any button of the dialog it is set on, whatever value which holds, just dismisses that dialog.
 */
package app.support;

import android.content.DialogInterface;

/**
 * Closes the contact-us message dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final ContactUsSubmitListener owner;

    DismissClickListener(ContactUsSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
