/*
 * Tests the home screen's lookup flow against the server that the harness runs. Before each test
 * the device is registered and HomeActivity opened; the tests then search through the harness
 * helpers. They check the listed results, the history and the daily counters kept by
 * MenwhoDatabaseHelper, or that server.requests did not grow. The limit tests write the store's
 * date and count directly before searching. The offline test stops the server and restarts it in
 * finally, and the last test drives the country and input-type wheels.
 */
package com.oblatia;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.text.InputType;

import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.start.AppHarness;
import app.start.StandInServer;
import app.support.MenwhoDatabaseHelper;
import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHarness {
	private HomeActivity home;

	@Before
	public void openHome() throws Exception {
		register();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void numberSearchListsNamesAndRecordsTheFirst() throws Exception {
		search(home, 1, "00971501234567");
		assertEquals(List.of("محمد أحمد"), results());
		// Repeating the same number search must not add a second history row, as the size check
		// below requires.
		search(home, 1, "00971501234567");
		results();
		List<HashMap<String, String>> rows = new MenwhoDatabaseHelper(home).getHistory();
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).containsValue("محمد أحمد") && rows.get(0).containsValue("00971501234567"));
	}

	@Test
	public void storeReadsCloseTheirCursors() {
		List<Cursor> cursors = new ArrayList<>();
		MenwhoDatabaseHelper store = new MenwhoDatabaseHelper(home);
		// Every cursor the store opens is built by this factory and kept in the list, so after the
		// reads the test can check that each one was closed.
		store.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((db, driver, table, query) -> {
			cursors.add(new SQLiteCursor(driver, table, query));
			return cursors.get(cursors.size() - 1);
		}).build());
		store.getDailyDate();
		store.getDailyCount();
		store.getCaptchaDate();
		store.getCaptchaCount();
		store.getDateChecked();
		store.getToCheck();
		store.getAlreadyB();
		store.getHistory();
		// At least eight cursors, one for each read above, proves that the factory was used; with
		// none, the closed check below would pass without testing anything.
		assertTrue(cursors.size() >= 8);
		for (Cursor cursor : cursors)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void nameSearchListsNumbersWith00() throws Exception {
		search(home, 0, "محمد");
		// A name search lists each matching number with a leading 00, in this order.
		assertEquals(List.of("00971501234567", "00971503456789"), results());
	}

	@Test
	public void wrongCodeShowsTheMessageAndSendsNothing() throws Exception {
		int sent = server.requests.size();
		home.findViewById(R.id.searchButton).performClick();
		// Confirming without entering the code must only show the toast.
		click(BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.string_enter_code_correctly), ShadowToast.getTextOfLatestToast());
		// Waits so that a request sent off the main thread would have reached the server before
		// the count is compared.
		Thread.sleep(200);
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void pastTheFreeSearchesNoRequestIsSent() throws Exception {
		MenwhoDatabaseHelper store = new MenwhoDatabaseHelper(home);
		store.getDailyDate();
		store.setDailyDate(HomeActivity.today());
		// Today's date with a count already at the free limit makes the next search one past it.
		store.setDailyCount(home.getResources().getInteger(R.integer.free_searches));
		int sent = server.requests.size();
		search(home, 1, "00971501234567");
		Thread.sleep(200);
		assertEquals(sent, server.requests.size());
		// The subscribe dialog shows instead of a request being sent.
		assertEquals(home.getString(R.string.subscribe_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aNewDayStartsTheFreeSearchesAgain() throws Exception {
		MenwhoDatabaseHelper store = new MenwhoDatabaseHelper(home);
		store.getDailyDate();
		// An old date with a full count: the search must still go through and restart the day,
		// leaving today's date and a count of "1".
		store.setDailyDate("20000101");
		store.setDailyCount(home.getResources().getInteger(R.integer.free_searches));
		search(home, 1, "00971501234567");
		assertEquals(List.of("محمد أحمد"), results());
		assertEquals(HomeActivity.today(), store.getDailyDate());
		// The store returns the count as a string, so the expected value is "1", not 1.
		assertEquals("1", store.getDailyCount());
	}

	@Test
	public void withTheServerDownTheSearchGoesBySms() throws Exception {
		server.stop();
		try {
			search(home, 1, "00971501234567");
			// Waits for the latest dialog to carry the SMS offer before its positive button is
			// pressed.
			await(() -> home.getString(R.string.sms_offer).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			click(BUTTON_POSITIVE);
			SmsManager sms = SmsManager.getDefault();
			assertEquals(home.getString(R.string.sms_number), shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
			// The message must end with a space and the first ten characters of the number
			// searched, here 0097150123.
			assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText().endsWith(" 0097150123"));
			// A search sent by SMS still counts as one of today's searches.
			assertEquals("1", new MenwhoDatabaseHelper(home).getDailyCount());
		} finally {
			// Runs even when an assertion above fails, so the server field again holds a running
			// server on the port taken from o.ˣ.SERVER.
			server = StandInServer.start(URI.create(o.ˣ.SERVER).getPort());
		}
	}

	@Test
	public void inputTypeWaitsForTheCountryChosenBeforeIt() throws Exception {
		WheelView countries = home.findViewById(R.id.countryWheel);
		WheelView inputType = home.findViewById(R.id.typeWheel);
		// The country change is made between the scrolling-started and scrolling-finished
		// notifications, as a user's scroll would be.
		countries.notifyScrollingStarted();
		countries.setCurrentItem(1);
		countries.notifyScrollingFinished();
		inputType.setCurrentItem(1);
		// Input type 1 turns the search field into plain text input.
		assertEquals(InputType.TYPE_CLASS_TEXT, HomeActivity.getSearchText(home).getInputType());

		// Waits for the result flag to clear before changing the type back and searching.
		await(() -> !HomeActivity.isResultFlag(home));
		inputType.setCurrentItem(0);
		search(home, 1, "00966551234567");
		// Input type 0 gives a number-only field.
		assertEquals(InputType.TYPE_CLASS_NUMBER, HomeActivity.getSearchText(home).getInputType());
		assertEquals(List.of("عبدالله سالم"), results());
		// The last request must name the country picked at wheel item 1.
		assertTrue(server.requests.get(server.requests.size() - 1).contains("country=Saudi Arabia"));
	}
}
