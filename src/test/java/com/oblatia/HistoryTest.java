/*
 * Drives the history screen from start to finish under Robolectric. After registering, the test
 * runs three searches from the home screen, then opens HistoryActivity through its button. It
 * checks the two rows, runs actions 0 to 3 of a row's dialog and clears the list. row and act read
 * from the one adapter and dialog the activity holds, and act also checks that the dialog offers
 * every entry of R.array.action_list.
 */
package com.oblatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblatia.callerreal.HistoryActivity;
import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

import app.start.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppHarness {

	/**
	 * Asks the adapter for a new view each time, with no view to reuse and no parent. It joins the
	 * two text fields with a space, so one contains() call can test both the number and the name
	 * of a row.
	 */
	private static String row(ListAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.textView1)).getText() + " " + ((TextView) row.findViewById(R.id.textView2)).getText();
	}

	/** Taps the first row and picks an action of its dialog; returns the screen that the action started. */
	private static Intent act(HistoryActivity history, int action) {
		history.listView.performItemClick(null, 0, 0);
		assertEquals(history.getResources().getStringArray(R.array.action_list).length, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		// getNextStartedActivity gives null when the chosen action started no activity, and it
		// takes the intent off the queue, so each call of act sees only its own action.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listsSearchesActsOnANumberAndClears() throws Exception {
		register();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		search(home, 1, "00971501234567");
		results();
		// The same name is searched twice here. The count of two rows below shows that the repeat
		// adds no second history entry.
		search(home, 0, "Smith");
		results();
		search(home, 0, "Smith");
		results();

		home.findViewById(R.id.historyButton).performClick();
		HistoryActivity history = next(HistoryActivity.class);
		ListAdapter rows = history.listView.getAdapter();
		// Three searches give two rows: one from the number search and one for the repeated name
		// search.
		assertEquals(2, rows.getCount());
		assertTrue(row(rows, 0).contains("00971501234567") && row(rows, 0).contains("محمد أحمد"));
		assertTrue(row(rows, 1).contains("00971504567890") && row(rows, 1).contains("Smith"));

		// Action 0 starts nothing; its effect is the row's number on the clipboard, which the next
		// lines read.
		assertNull(act(history, 0));
		ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("00971501234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent call = act(history, 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:00971501234567", call.getDataString());
		// Action 2 must open the contacts app's create screen, with the force-create extra set to
		// true.
		Intent save = act(history, 2);
		assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, save.getAction());
		assertTrue(save.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));
		// Action 3 also starts no activity.
		assertNull(act(history, 3));

		history.findViewById(R.id.clearButton).performClick();
		// The adapter is read again after the click, so the count reflects the cleared list.
		assertEquals(0, history.listView.getAdapter().getCount());
	}
}
