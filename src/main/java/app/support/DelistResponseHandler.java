/*
 * Callback for a contact-us delist request. It shows a non-cancelable progress dialog while the
 * call runs, and a short toast on failure. On success it parses the JSON reply and branches on
 * whether a status field equals "0". Both branches show an alert, disable the submit button and
 * store true in the given preferences; only the alert text and its button listener differ. The
 * field name and preference key are rebuilt from packedBytes by decodeText.
 */
package app.support;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.oblatia.callerreal.R;
import com.oblatia.ui.ContactusActivity;

import org.json.JSONException;
import org.json.JSONObject;

class DelistResponseHandler extends ApiCallback {
	final ContactUsSubmitListener host;
	private final SharedPreferences preferences;
	
	/**
	 * Delta table read by decodeText; some of its elements are also passed as decodeText's key
	 * arguments.
	 */
	private static final byte[] packedBytes = {29, 41, 63, 70, 6, 0, 10, -3, 6, 13, -13};
	static private int retryCount = 60;
	
	DelistResponseHandler(ContactUsSubmitListener host, SharedPreferences preferences) {
		this.host = host;
		this.preferences  = preferences;
	}
	
	@Override
	public void onStart() {
		// Any exception while building or showing the dialog is swallowed, so super.onStart still
		// runs.
		try {
			host.activity.progressDialog = new ProgressDialog(host.activity);
			host.activity.progressDialog.setMessage(host.activity.getString(R.string.string_connecting));
			host.activity.progressDialog.setCancelable(false);
			host.activity.progressDialog.show();
		} catch (Exception e) {}
		super.onStart();
	}

	@Override
	public void onFinish() {
		// progressDialog may be missing or stale if onStart failed; the catch keeps that from
		// stopping super.onFinish.
		try {
			host.activity.progressDialog.dismiss();
		} catch (Exception e) {}
		super.onFinish();
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		try {
			Toast.makeText(host.activity, host.activity.getString(R.string.string_no_internet), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {}
		super.onFailure(error, content);
	}
	
	@Override
	public void onSuccess(String response) {
		try {
			// Only the text from the first "{" to the last "}" is parsed, so text around the JSON
			// body is ignored. A response without such a brace pair is dropped like bad JSON.
			JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
			
			// A missing status field throws JSONException, so no alert is shown and nothing is
			// stored.
			if(jsonObject.getString(decodeText(packedBytes[5] + 1, packedBytes[5], packedBytes[5]).intern()).equals("0")) {
				// Already requested
				AlertDialog delistAlert = new AlertDialog.Builder(host.activity).create();
				delistAlert.setMessage(host.activity.getString(R.string.string_delistonce));
				delistAlert.setButton(host.activity.getString(R.string.string_ok), new ConfirmListener(this));
				
				delistAlert.show();
				// This branch and the one below write the same key with the same value, so the
				// stored flag does not say which outcome occurred.
				ContactusActivity.getSubmitButton(host.activity).setEnabled(false);
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(decodeText(packedBytes[5], packedBytes[5] + 1, packedBytes[5] + 1).intern(), true);
				// commit writes synchronously before returning, so the flag is on disk before this
				// callback ends.
				editor.commit();
			}
			else {
				// Success
				AlertDialog delistAlert = new AlertDialog.Builder(host.activity).create();
				delistAlert.setMessage(host.activity.getString(R.string.string_success_op));
				delistAlert.setButton(host.activity.getString(R.string.string_ok), new SuccessListener(this));
				
				delistAlert.show();
				ContactusActivity.getSubmitButton(host.activity).setEnabled(false);
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(decodeText(packedBytes[5], packedBytes[5] + 1, packedBytes[5] + 1).intern(), true);
				editor.commit();
			}
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			// Errors are only logged: the user sees no alert and the submit button stays enabled.
			e.printStackTrace();
		}
	}
	
	// Builds a string from the packed byte deltas
	private static String decodeText(int lengthKey, int indexKey, int valueKey) {
		// Output length is 6 - 3 * lengthKey. The first char is 107 - 7 * valueKey, and each next
		// char subtracts data[index] and adds 7, reading upward from index 9 - 5 * indexKey.
		byte[] data = packedBytes;
		int length = 6 - lengthKey * 3;
		int value = 107 - valueKey * 7;
		int index = 9 - indexKey * 5;
		int pos = 0;
		byte[] chars = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = last + -index + 7;
			index++;
		}
		while (true) {
			// The (byte) cast keeps the low 8 bits, and the hibyte-0 String constructor turns each
			// byte into a char in 0..255.
			chars[pos] = (byte) value;
			if (pos == last) {
				return new String(chars, 0);
			}
			pos++;
			value = value + -data[index] + 7;
			index++;
		}
	}
}
