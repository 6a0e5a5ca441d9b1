/*
 * Starts registration on the logo activity for any dialog button, since the button index is
 * ignored.
 */
package app.support;

import android.content.DialogInterface;

import com.oblatia.callerreal.LogoActivity;

public class LogoDialogClickListener implements DialogInterface.OnClickListener {

    final LogoActivity activity;
    
    public LogoDialogClickListener(LogoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.startRegistration();
    }

}
