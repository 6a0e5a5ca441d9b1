/*
 * Shows an agreement screen once, then hands off to LogoActivity. onCreate reads an int flag from
 * the private preferences file named by R.string.PreferenceName. When the flag is 1 it starts
 * LogoActivity with "failedpush" set to "0" and finishes, skipping the screen. onAgree stores 1
 * under the same key, then does the same hand-off. Both methods build the key with decodeString
 * from identical seeds, so they must stay in step or the flag is never found.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;

import com.oblatia.callerreal.LogoActivity;
import com.oblatia.callerreal.R;

public class AgreementActivity extends Activity {
	private static final byte lookupBytes[] = {70, 54, 66, -9, -7, -12, 12, -1, 0};
	private static int hashCode = 104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_agreement);

			SharedPreferences preferences = getSharedPreferences(getString(R.string.PreferenceName), Context.MODE_PRIVATE);

			byte seed = lookupBytes[8];
			String key = decodeString(seed, seed, seed).intern();
			int flag;
			try {
				Class<?> preferencesClass = Class.forName("android.content.SharedPreferences");
				Method getIntMethod = preferencesClass.getMethod("getInt", String.class, int.class);
				// This reflective call is preferences.getInt(key, 0), so a missing key yields 0
				// and the agreement layout stays shown.
				flag = (Integer) getIntMethod.invoke(preferences, key, 0);
			} catch (Throwable invocationError) {
				// Rethrows the cause of the reflection failure, which is what getInt itself threw.
				throw invocationError.getCause();
			}

			if (flag == 1) {
				Intent intent = new Intent(this, LogoActivity.class);
				intent.putExtra("failedpush", "0");
				startActivity(intent);
				finish();
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	public void onAgree(View view) {
		SharedPreferences preferences = getSharedPreferences(getString(R.string.PreferenceName), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		byte seed = lookupBytes[8];
		editor.putInt(decodeString(seed, seed, seed).intern(), 1);
		// commit writes synchronously, so the flag is stored before LogoActivity starts.
		editor.commit();
		Intent intent = new Intent(this, LogoActivity.class);
		intent.putExtra("failedpush", "0");
		startActivity(intent);
		finish();
	}

	// Rebuilds a string from lookupBytes; the seeds pick the start offset, the length and the first character.
	private static String decodeString(int offsetSeed, int lengthSeed, int startSeed) {
		byte bs[] = lookupBytes;
		int index = 3 - offsetSeed * 4;
		int length = 6 - lengthSeed * 3;
		int position = 0;
		int value = startSeed * 2 + 97;
		byte decoded[] = new byte[length];
		if (bs == null) {
			value = index + -length - 1;
		}

		while (true) {
			decoded[position] = (byte) value;
			position++;
			index++;
			if (position == length)
				return new String(decoded, 0);
			// Each later character is the previous one minus the next table byte minus one.
			value = value + -bs[index] - 1;
		}

	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked, erased cast lets any Throwable escape without a throws clause. The return
		// type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}
