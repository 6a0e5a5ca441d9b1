/*
 * Tests what happens when a search goes past today's free searches and the subscribe dialog is
 * answered with its first item. InAppBillingService.setPaid decides whether that purchase
 * succeeds, and unpaid resets it after each test so a paid state cannot carry into the next one.
 * The results are checked through the billing error dialog, the server's stored plans and later
 * searches. The last test checks the review prompt that a home screen shows when a history row
 * already exists.
 */
package com.oblatia;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

import java.util.List;

import app.start.AppHarness;
import app.support.AppSession;
import app.support.MenwhoDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppHarness {

	@After
	public void unpaid() {
		InAppBillingService.setPaid(false);
	}

	/** A registered device whose free searches of today are used up, asking for one more. */
	private HomeActivity searchPastTheFreeSearches() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MenwhoDatabaseHelper store = new MenwhoDatabaseHelper(home);
		store.getDailyDate();
		store.setDailyDate(HomeActivity.today());
		// Today's date with the count at the free limit, so the search below must stop at the
		// subscribe dialog.
		store.setDailyCount(home.getResources().getInteger(R.integer.free_searches));
		search(home, 1, "00971501234567");
		assertEquals(home.getString(R.string.subscribe_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return home;
	}

	@Test
	public void unpaidShowsTheFailureAndSendsNothing() throws Exception {
		register();
		int sent = server.requests.size();
		HomeActivity home = searchPastTheFreeSearches();
		// Unpaid, the billing error message shows. Dismissing it must also hide the loading
		// dialog, and no request reaches the server.
		assertEquals("Error connecting to Google services, try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(BUTTON_NEGATIVE);
		assertTrue(!home.loadingDialog.isShowing());
		Thread.sleep(200);
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void paidPlanRunsThePendingSearchAndLiftsTheDailyLimit() throws Exception {
		register();
		InAppBillingService.setPaid(true);
		HomeActivity home = searchPastTheFreeSearches();
		// After payment, the pending search runs without being entered again.
		assertEquals(List.of("محمد أحمد"), results());
		AppSession.init(home);
		// The server stored plan 1 for this user, as "1:" followed by its end date.
		assertTrue(server.plans.get(AppSession.getProfile(home).id).startsWith("1:"));

		// A further search succeeds even though today's count is past the free limit.
		search(home, 1, "00971502345678");
		assertEquals(List.of("فاطمة علي"), results());
	}

	@Test
	public void expiredPlanKeepsTheDailyLimit() throws Exception {
		register();
		MenwhoDatabaseHelper store = new MenwhoDatabaseHelper(RuntimeEnvironment.getApplication());
		store.getDateChecked();
		// A plan marked to be checked, with an old check date: the search must still stop at the
		// subscribe dialog, which searchPastTheFreeSearches asserts.
		store.setToCheck(1);
		store.setDateChecked("20000101");
		searchPastTheFreeSearches();
	}

	@Test
	public void reviewPromptStoresTheClickAndOpensTheStore() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A history row is added before HomeActivity opens, and the test then answers that
		// screen's dialog with its positive button.
		new MenwhoDatabaseHelper(app).addHistory("00971501234567", "someone");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(BUTTON_POSITIVE);
		// The click is stored as 1 under clickedreview in the activity's preferences.
		assertEquals(1, home.preferences.getInt("clickedreview", 0));
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button must open R.string.store_url with ACTION_VIEW.
		assertEquals(home.getString(R.string.store_url), store.getDataString());
	}
}
