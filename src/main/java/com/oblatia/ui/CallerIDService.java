/*
 * Runs a floating caller banner over other apps that shows a name and number and can save them as
 * a new contact. onCreate builds the views, adds them to the WindowManager as a system overlay and
 * wires the buttons and drag handling to helper listeners given this service. onStartCommand then
 * fills the text views from the intent extras, so it relies on onCreate having run first.
 * Broadcasts with the action "finish_service" go to CallStateReceiver while the service lives.
 * onDestroy unregisters that receiver and removes the overlay.
 */
package com.oblatia.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.callerreal.R;

import java.util.ArrayList;

import app.support.CallStateReceiver;
import app.support.SaveContactClickListener;
import app.support.StopServiceClickListener;
import app.support.DragTouchListener;

public class CallerIDService extends Service {
	private static final byte lookupBytes[] = {90, 38, -12, 110, -13, 12, -8, 7, -8, -11, 3, 13};
	private static int hashCode = 36;
	/**
	 * Returned from onBind so a client in the same process can call the service directly through
	 * getService.
	 */
	public class LocalBinder extends Binder {
		public CallerIDService getService() {
			return CallerIDService.this;
		}
	}

	private WindowManager windowManager;
	private RelativeLayout rootLayout;
	private Messenger messenger;
	private RelativeLayout dividerLayout;
	public String number;
	public String name;
	private ImageView avatarView;

	TextView nameView;
	TextView numberView;

	public Button saveButton;

	Button laterButton;

	/**
	 * Static accessors give the helper listeners, which get this service, access to the private
	 * window manager and overlay root.
	 */
	public static WindowManager getWindowManager(CallerIDService caller) {
		return caller.windowManager;
	}

	public static RelativeLayout getRootLayout(CallerIDService caller) {
		return caller.rootLayout;
	}

	/**
	 * View ids the RelativeLayout rules refer to; each must be set on its view before the rules
	 * are resolved at layout.
	 */
	int avatarId = 1;
	int dividerId = 2;
	int nameId = 3;
	int laterId = 4;
	private final IBinder binder = new LocalBinder();
	/**
	 * Created with this service so the receiver can act on it, registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver callReceiver = new CallStateReceiver(this);

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Bundle extras = intent.getExtras();
			// Both extra keys come from decodeString; with the arguments (0, 2, 0) the first key
			// has 6 - 0*2 = 6 characters.
			number = extras.getString(decodeString(0, 2, 0).intern());
			name = extras.getString(decodeString(0, -1, 1).intern());

			// If onCreate failed before creating these views they are null; the exception is
			// swallowed and the banner stays blank.
			nameView.setText(name);
			numberView.setText(number);
		} catch (Exception e) {

		}
		// A null intent, as a restart can deliver, throws at getExtras and also ends up here with
		// the super result.
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before the view setup so the receiver works even if building the overlay
		// throws.
		registerReceiver(callReceiver, new IntentFilter("finish_service"));
		try {
			windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

			avatarView = new ImageView(this);

			laterButton = new Button(this);
			saveButton = new Button(this);
			saveButton.setText(getString(R.string.string_save));
			laterButton.setText(getString(R.string.string_later));
			laterButton.setId(laterId);

			avatarView.setImageResource(R.drawable.ic_usericon);

			avatarView.setId(avatarId);
			rootLayout = new RelativeLayout(this);
			dividerLayout = new RelativeLayout(this);
			dividerLayout.setId(dividerId);

			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

			dividerLayout.setBackgroundColor(Color.parseColor("#ff0c0c"));

			nameView = new TextView(this);

			nameView.setTextColor(Color.parseColor("#494949"));

			nameView.setId(nameId);

			nameView.setTextSize(19);
			numberView = new TextView(this);

			numberView.setTextColor(Color.parseColor("#696969"));

			numberView.setTextSize(16);

			// The overlay is full width and 150 px tall. TYPE_SYSTEM_ALERT needs the overlay
			// permission. NOT_FOCUSABLE with NOT_TOUCH_MODAL lets keys and outside touches reach
			// the window beneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 150, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

			// With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the banner
			// starts 100 px below the top edge.
			params.gravity = Gravity.TOP | Gravity.LEFT;

			params.x = 0;
			params.y = 100;

			RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// A 3 px tall strip across the top of the banner.
			RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
			dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The name sits right of the avatar and centred vertically; the number is placed below
			// it by nameId.
			nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
			nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

			RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			numberParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
			numberParams.addRule(RelativeLayout.BELOW, nameId);
			RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Save is laid out left of Later, which is pinned to the right edge.
			saveParams.addRule(RelativeLayout.LEFT_OF, laterId);

			saveParams.addRule(RelativeLayout.CENTER_VERTICAL);

			RelativeLayout.LayoutParams laterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			laterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			laterParams.addRule(RelativeLayout.CENTER_VERTICAL);

			rootLayout.addView(avatarView, avatarParams);
			rootLayout.addView(dividerLayout, dividerParams);

			rootLayout.addView(nameView, nameLayoutParams);

			rootLayout.addView(numberView, numberParams);

			rootLayout.addView(laterButton, laterParams);

			rootLayout.addView(saveButton, saveParams);

			// Adding the root shows the overlay; it fails without the overlay permission, and the
			// catch then leaves the service running with no window.
			windowManager.addView(rootLayout, params);

			laterButton.setOnClickListener(new StopServiceClickListener(this));

			saveButton.setOnClickListener(new SaveContactClickListener(this));

			// The drag listener gets the same params object the window was added with.
			rootLayout.setOnTouchListener(new DragTouchListener(this, params));
		} catch (Exception e) {

		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		try {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				// Keeps any Messenger the binding client passed in the "MESSENGER" extra.
				messenger = (Messenger) bundle.get("MESSENGER");
			}
		} catch (Exception e) {
		}

		return binder;
	}

	public void addContact(String phoneNumber, String name) {
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// The raw contact insert must stay at index 0, because the name and phone rows take
			// its new id through withValueBackReference(..., 0).
			operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());

			// A null name or number leaves out that data row, so only the raw contact and the
			// other row are inserted.
			if (name != null) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
			}

			if (phoneNumber != null) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phoneNumber).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
			}

			try {
				// Batch failures are only logged, and the success toast shows only after the batch.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				Toast.makeText(getBaseContext(), getString(R.string.string_success_add), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(callReceiver);
		try {
			// Removes the overlay only if onCreate got far enough to create the root layout.
			if (rootLayout != null)
				windowManager.removeView(rootLayout);
		} catch (Exception e) {
		}

		
	}

	// Rebuilds a string from lookupBytes; the seeds pick the first character, the start offset and the length.
	private static String decodeString(int startSeed, int offsetSeed, int lengthSeed) {
		int value = startSeed * 2 + 110;
		byte bs[] = lookupBytes;
		int position = 0;
		// Reading starts at bs[offsetSeed + 5] because index is incremented before each lookup.
		int index = offsetSeed + 4;
		int length = 6 - lengthSeed * 2;
		byte decoded[] = new byte[length];
		if (bs == null) {
			value = length + index;
		}

		while (true) {
			index++;
			decoded[position++] = (byte) value;

			if (position == length)
				return new String(decoded, 0);
			// Each later character is the previous one plus the next table byte.
			value += bs[index];
		}

	}
}
