/*
 * Dialog button handler that starts registration in LogoActivity on any click, whatever the dialog
 * or button id.
 */
package app.support;

import android.content.DialogInterface;

import com.oblatia.callerreal.LogoActivity;

public class LogoDismissListener implements DialogInterface.OnClickListener {

    final LogoActivity activity;

    public LogoDismissListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.startRegistration();
    }

}
