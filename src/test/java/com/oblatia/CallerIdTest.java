/*
 * Drives one incoming-call scenario with Robolectric: the device registers, a number is searched,
 * then phone-state broadcasts make the app open CallerIdActivity and start CallerIDService, whose
 * overlay is checked, dragged, saved to contacts and closed. Contacts is registered under the
 * contacts authority to record the save's inserts, or to refuse them. ring() and closed() pair up
 * for each call: ring() builds the started screen and service, and closed() checks that both
 * finished before destroying them.
 */
package com.oblatia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblatia.callerreal.CallerIdActivity;
import com.oblatia.callerreal.R;
import com.oblatia.ui.CallerIDService;
import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.ResultActivity;

import app.start.AppHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest extends AppHarness {
	/** Stands in for the contacts provider and keeps what the batch inserts. */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared across instances, so the test reads it directly; insert returns the uri with the
		 * running count appended, e.g. .../3 for the third insert.
		 */
		static final List<ContentValues> inserted = new ArrayList<>();
		static boolean refused;

		public Uri insert(Uri uri, ContentValues values) {
			if (refused)
				throw new SecurityException("no contacts permission");
			inserted.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	// The searched number and its first result in stubs/app/start/directory.txt.
	private static final String NUMBER = "00971501234567", NAME = "محمد أحمد";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<CallerIdActivity> screen;
	private ServiceController<CallerIDService> service;

	@Test
	public void ringingKnownNumberShowsOverlayUntilClosed() throws Exception {
		// Registered before any save button is clicked, so the contact inserts reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		register();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The search and its results screen come before any call; the overlay is later expected to
		// show that search's first result.
		search(home, 1, NUMBER);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		next(ResultActivity.class);

		// A ringing number other than the searched one starts no activity.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "+971502345678");
		assertNull(shadowOf(app).getNextStartedActivity());

		// Shown, dragged, saved.
		CallerIDService caller = ring();
		ViewGroup overlay = CallerIDService.getRootLayout(caller);
		assertTrue(windowViews().contains(overlay));
		assertEquals(NAME, ((TextView) overlay.getChildAt(2)).getText().toString());
		assertEquals(NUMBER, ((TextView) overlay.getChildAt(3)).getText().toString());
		// After a drag of 40 across and 25 down, the overlay's window position is expected at x 40
		// and y 125.
		drag(overlay, 40, 25);
		assertEquals(40, ((WindowManager.LayoutParams) overlay.getLayoutParams()).x);
		assertEquals(125, ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);
		caller.saveButton.performClick();
		idle();
		// The save makes three inserts; the name is in the second and the number in the third, and
		// the first is not checked.
		assertEquals(3, Contacts.inserted.size());
		assertEquals(NAME, Contacts.inserted.get(1).getAsString(ContactsContract.Data.DATA1));
		assertEquals(NUMBER, Contacts.inserted.get(2).getAsString(ContactsContract.Data.DATA1));
		assertEquals(app.getString(R.string.string_success_add), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, caller.saveButton.getVisibility());
		closed();

		// Later saves nothing.
		CallerIDService.getRootLayout(ring()).getChildAt(4).performClick();
		idle();
		closed();
		assertEquals(3, Contacts.inserted.size());

		// A refused save tells of no contact.
		Contacts.refused = true;
		// With the provider throwing SecurityException, the save shows no toast, so the count
		// stays the same.
		int toasts = ShadowToast.shownToastCount();
		ring().saveButton.performClick();
		idle();
		closed();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// The call ends.
		ring();
		// An IDLE state with no number ends the call, and both close without any click.
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		closed();
	}

	private void phone(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Receivers run on the main looper, so it is idled before the caller checks what was
		// started.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CallerIDService ring() {
		// The ringing number is sent in +971 form while NUMBER is in 00971 form; each call must
		// start both a CallerIdActivity and a CallerIDService, taken in that order.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "+971501234567");
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(CallerIdActivity.class.getName(), shown.getComponent().getClassName());
		screen = Robolectric.buildActivity(CallerIdActivity.class, shown).setup();
		service = Robolectric.buildService(CallerIDService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return service.get();
	}

	/** The screen and the service close, and the destroyed service takes its overlay away. */
	private void closed() {
		assertTrue(screen.get().isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// The overlay is fetched before destroy and must be gone from the window manager's views
		// after it.
		ViewGroup overlay = CallerIDService.getRootLayout(service.get());
		screen.destroy();
		service.destroy();
		assertFalse(windowViews().contains(overlay));
	}

	private static List<View> windowViews() {
		WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
		return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
	}

	private static void drag(View view, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// A down at (10, 10) and a move to (10 + dx, 10 + dy) must both be consumed; no up event
		// is sent.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0)));
	}
}
