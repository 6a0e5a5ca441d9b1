/*
 * Robolectric tests of the contact-us screen's delist request against the server started by
 * AppHarness. submit() registers, opens the screen from the home screen and submits each number
 * given. Two tests change shared state, the static delist URL and the running server, and restore
 * it in finally so later tests in the class still work.
 */
package com.oblatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.oblatia.callerreal.R;
import com.oblatia.ui.ContactusActivity;
import com.oblatia.ui.HomeActivity;

import java.net.URI;
import java.util.List;

import app.start.AppHarness;
import app.start.StandInServer;
import app.support.ApiCallback;
import app.support.ApiClient;
import app.support.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppHarness {
	private HomeActivity home;

	/** Opens the contact-us screen from the home screen of a registered device and submits the number. */
	private ContactusActivity submit(String... numbers) throws Exception {
		register();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.contactButton).performClick();
		ContactusActivity contact = next(ContactusActivity.class);
		for (String number : numbers) {
			ContactusActivity.getPhoneEditText(contact).setText(number);
			ContactusActivity.getSubmitButton(contact).performClick();
		}
		return contact;
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void delistsANewNumberOnce() throws Exception {
		// Numbers not in the full 00 form, whether too short or missing the 00, are answered with
		// the string_add_00 alert.
		ContactusActivity contact = submit("0097150");
		assertEquals(contact.getString(R.string.string_add_00), message());
		ContactusActivity.getPhoneEditText(contact).setText("971501234567");
		ContactusActivity.getSubmitButton(contact).performClick();
		assertEquals(contact.getString(R.string.string_add_00), message());

		ContactusActivity.getPhoneEditText(contact).setText("00971502345678");
		ContactusActivity.getSubmitButton(contact).performClick();
		// The progress dialog shows while the request is pending and closes when the answer
		// arrives.
		assertTrue(contact.progressDialog.isShowing());
		await(() -> !contact.progressDialog.isShowing());
		assertEquals(contact.getString(R.string.string_success_op), message());
		assertFalse(ContactusActivity.getSubmitButton(contact).isEnabled());
		// A newly built screen also starts disabled, so the delisted state outlives the activity.
		Button again = ContactusActivity.getSubmitButton(Robolectric.buildActivity(ContactusActivity.class).setup().get());
		assertFalse(again.isEnabled());

		search(home, 1, "00971502345678");
		// The delisted number then gives an empty result list.
		assertEquals(List.of(), results());
	}

	@Test
	public void numberDelistedFromAnotherDeviceAnswersOnce() throws Exception {
		// The number is delisted straight through ApiClient, without the 00 prefix, and the test
		// waits until the server has seen the request.
		int before = server.requests.size();
		RequestParams params = new RequestParams();
		params.put("data", "{\"numberdd\":\"971503456789\"}");
		new ApiClient().post(o.ˣ.ͺ, params, new ApiCallback());
		await(() -> server.requests.size() > before);

		ContactusActivity contact = submit("00971503456789");
		// Submitting it from this device is then answered with the string_delistonce alert.
		await(() -> contact.getString(R.string.string_delistonce).equals(message()));
		assertFalse(ContactusActivity.getSubmitButton(contact).isEnabled());
	}

	@Test
	public void answerWithoutJsonLeavesTheNumberToSubmitAgain() throws Exception {
		ContactusActivity contact = submit();
		String delist = o.ˣ.ͺ;
		// Points the shared static URL at /search for this test; the finally block puts it back
		// for the other tests.
		o.ˣ.ͺ = o.ˣ.SERVER + "/search";
		try {
			ContactusActivity.getPhoneEditText(contact).setText("00971501234567");
			ContactusActivity.getSubmitButton(contact).performClick();
			await(() -> !contact.progressDialog.isShowing());
			// Without a JSON answer the button stays enabled for another try.
			assertTrue(ContactusActivity.getSubmitButton(contact).isEnabled());
		} finally {
			o.ˣ.ͺ = delist;
		}
	}

	@Test
	public void serverDownShowsNoInternet() throws Exception {
		ContactusActivity contact = submit();
		server.stop();
		try {
			ContactusActivity.getPhoneEditText(contact).setText("00971501234567");
			ContactusActivity.getSubmitButton(contact).performClick();
			await(() -> contact.getString(R.string.string_no_internet).equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(ContactusActivity.getSubmitButton(contact).isEnabled());
		} finally {
			// Restarts on the port from SERVER so the class's stopServer and later tests find a
			// server.
			server = StandInServer.start(URI.create(o.ˣ.SERVER).getPort());
		}
	}
}
