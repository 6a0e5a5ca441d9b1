/*
 * Dialog OK handler for LogoActivity that rechecks network connectivity. When connected it shows
 * the activity's message layout and starts registration. Otherwise it hides that layout, shows a
 * no-internet toast and reopens the dialog from the stored builder, so the user is asked again
 * until a connection exists.
 */
package app.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.oblatia.callerreal.LogoActivity;
import com.oblatia.callerreal.R;

public class ConnectionCheckListener implements
        DialogInterface.OnClickListener {

    final LogoActivity activity;
    private final AlertDialog.Builder builder;

    public ConnectionCheckListener(LogoActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // User clicked OK button
        if (NetworkUtils.isConnected(activity)) {
            activity.messageLayout.setVisibility(View.VISIBLE);
            activity.startRegistration();
        } else {
            activity.messageLayout.setVisibility(View.GONE);
            Toast.makeText(activity,
                    activity.getString(R.string.string_no_internet),
                    Toast.LENGTH_SHORT).show();
            // Showing the builder again creates a new dialog that still uses this listener, so
            // each OK press runs the same check.
            builder.show();
        }
    }
}
