/*
 * Dialog cancel handler that still moves on to registration in LogoActivity, whatever dialog or
 * button id it receives.
 */
package app.support;

import android.content.DialogInterface;

import com.oblatia.callerreal.LogoActivity;

public class LogoSecondaryClickListener implements
        DialogInterface.OnClickListener {

    final LogoActivity activity;

    public LogoSecondaryClickListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // User cancelled the dialog
        activity.startRegistration();
    }
}
