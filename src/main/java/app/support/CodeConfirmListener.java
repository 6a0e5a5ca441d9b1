/*
 * Dialog button handler that compares the text shown in one view with what the user typed. An
 * exact match runs the home screen's quota check; otherwise a long toast asks the user to enter
 * the code correctly.
 */
package app.support;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

public class CodeConfirmListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	private final TextView displayView;
	private final EditText inputField;

	public CodeConfirmListener(HomeActivity activity, TextView displayView, EditText inputField) {
		this.activity = activity;
		this.displayView = displayView;
		this.inputField = inputField;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The comparison is exact and case-sensitive with no trimming, so a stray space is a
		// mismatch; two empty texts count as a match.
		if(displayView.getText().toString().equals(inputField.getText().toString())) {
			HomeActivity.checkQuotaFor(activity);
		}
		else
			Toast.makeText(activity, activity.getString(R.string.string_enter_code_correctly), Toast.LENGTH_LONG).show();
	}
}
