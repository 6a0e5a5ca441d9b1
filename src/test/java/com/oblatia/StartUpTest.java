/*
 * Tests the app's start. On a first launch the agreement screen shows its text; pressing its
 * button finishes it and leads to the logo screen, which registers the device once and opens home.
 * A second launch skips the agreement and sends no new registration. The second test takes the
 * network away so the logo screen's retry only shows a toast. It then restores the network so the
 * next retry registers and shows the message layout.
 */
package com.oblatia;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.callerreal.LogoActivity;
import com.oblatia.callerreal.R;
import com.oblatia.ui.AgreementActivity;
import com.oblatia.ui.HomeActivity;

import app.start.AppHarness;
import app.support.CallerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppHarness {

	@Test
	public void firstLaunchAgreesRegistersAndOpensHome() throws Exception {
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		// The content view's first child is the agreement layout: its child 0 is the text, and its
		// child 1 is the view that is clicked.
		ViewGroup screen = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(agreement.getString(R.string.agreement_text), ((TextView) screen.getChildAt(0)).getText().toString());
		screen.getChildAt(1).performClick();
		assertTrue(agreement.isFinishing());

		// Counting from here lets the check ask for exactly one new registration, whatever the
		// server already holds.
		int before = server.registrations.size();
		LogoActivity logo = next(LogoActivity.class);
		// The logo screen's dialog is answered with its negative button, after which a
		// registration must arrive.
		click(BUTTON_NEGATIVE);
		await(() -> server.registrations.size() == before + 1);
		// The local CallerDatabase must hold exactly one row after registering.
		assertEquals(1, new CallerDatabase(logo).query(null, null, null).getCount());
		next(HomeActivity.class);

		// A second launch skips the agreement, and the registered device goes straight on.
		assertTrue(Robolectric.buildActivity(AgreementActivity.class).setup().get().isFinishing());
		next(LogoActivity.class);
		next(HomeActivity.class);
		// The count has not grown, so the second launch sent no registration.
		assertEquals(before + 1, server.registrations.size());
	}

	@Test
	public void retryDialogComesBackUntilConnected() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back later; setting null makes the
		// device look offline.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// While offline, the message layout stays hidden.
		assertEquals(View.GONE, logo.messageLayout.getVisibility());
		click(BUTTON_POSITIVE);
		// A retry while still offline only shows the no-internet toast.
		assertEquals(logo.getString(R.string.string_no_internet), ShadowToast.getTextOfLatestToast());

		int before = server.registrations.size();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		click(BUTTON_POSITIVE);
		await(() -> server.registrations.size() == before + 1);
		// Once registered, the message layout is visible.
		assertEquals(View.VISIBLE, logo.messageLayout.getVisibility());
		next(HomeActivity.class);
	}
}
