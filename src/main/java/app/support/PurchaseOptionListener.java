/*
 * Handles a three-item purchase choice: items 0 and 1 start the monthly or yearly subscription,
 * and item 2 closes the home screen's loading dialog.
 */
package app.support;

import android.content.DialogInterface;

import com.oblatia.ui.HomeActivity;

public class PurchaseOptionListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;

	public PurchaseOptionListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 0:
			activity.subscribe("callerreal_monthly");
			break;
		case 1:
			activity.subscribe("callerreal_yearly");
			break;
		case 2:
			try {
				activity.loadingDialog.dismiss();
			} catch (Exception e) {}
			break;
		}
		// Runs for every index, including ones outside 0..2, so the choice dialog always closes.
		dialog.dismiss();
	}
}
