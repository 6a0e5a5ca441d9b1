/*
 * Dialog button handler that opens the fans page through LogoActivity when clicked, whatever
 * dialog or button id it receives.
 */
package app.support;

import android.content.DialogInterface;

import com.oblatia.callerreal.LogoActivity;

public class LogoPrimaryClickListener implements
        DialogInterface.OnClickListener {

    final LogoActivity activity;

    public LogoPrimaryClickListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // User clicked OK button
        activity.openFansPage();
    }
}
