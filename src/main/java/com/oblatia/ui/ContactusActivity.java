/*
 * Contact form screen with a banner ad, a phone field and a submit button handled by
 * ContactUsSubmitListener. onCreate loads the ad, opens a preferences file and reads a boolean
 * from it. If the boolean is set, it disables submit. It pre-fills the phone field from the SIM
 * line number, falling back to an enabled field with a sample hint. The ad view is paused, resumed
 * and destroyed with the activity lifecycle.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.callerreal.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.support.ContactUsSubmitListener;

public class ContactusActivity extends Activity {
	private static final byte lookupBytes[] = {65, -52, -55, 36, 2, -4, 6, -7, 2};
	private static int hashCode = 173;
	public ProgressDialog progressDialog;
	private AdView adView;

	private EditText phoneEditText;

	public static EditText getPhoneEditText(ContactusActivity activity) {
		return activity.phoneEditText;
	}

	private Button submitButton;

	public static Button getSubmitButton(ContactusActivity activity) {
		return activity.submitButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		try {
			adView = findViewById(R.id.ad);

			// The emulator is registered as a test device, so ads served there are test ads.
			AdRequest adb = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

			adView.loadAd(adb);
			
			// The file name and the boolean key below are built from the same decodeString
			// arguments, so they are the same string.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences(decodeString(0, -1, 0).intern(), Context.MODE_PRIVATE);

			submitButton = findViewById(R.id.button1);

			if (preferences.getBoolean(decodeString(0, -1, 0).intern(), false)) {
				submitButton.setEnabled(false);
			}
			phoneEditText = findViewById(R.id.editText1);

			try {

				// getLine1Number may return null or throw when the permission is missing. The null
				// case fails at phone.equals and both reach the catch below.
				String phone = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
				phoneEditText.setText(phone);
				if (phone.equals("")) {
					phoneEditText.setEnabled(true);
					phoneEditText.setHint("009712222222");
				}
			} catch (Exception e) {
				phoneEditText.setEnabled(true);
				phoneEditText.setHint("009712222222");
			}

			// The listener gets the same preferences object that holds the flag read above.
			submitButton.setOnClickListener(new ContactUsSubmitListener(this, preferences));

		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		// Null check because onCreate's try may fail before adView is assigned.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// Rebuilds a string from lookupBytes; the seeds pick the first character, the start offset and the length.
	private static String decodeString(int startSeed, int offsetSeed, int lengthSeed) {
		byte bs[] = lookupBytes;
		int index = offsetSeed + 4;
		int position = 0;
		int value = 100 - startSeed * 2;
		int length = lengthSeed * 4 + 6;
		byte decoded[] = new byte[length];
		// The loop stops on the last slot before reading another table byte, so a length of 6
		// reads exactly 5 bytes, starting at bs[offsetSeed + 5].
		int last = length - 1;
		if (bs == null) {
			value = value + -index + 3;
		}

		while (true) {
			decoded[position] = (byte) value;
			index++;

			if (position == last)
				return new String(decoded, 0);

			position++;
			// Each later character is the previous one minus the next table byte plus three.
			value = value + -bs[index] + 3;
		}

	}
}
