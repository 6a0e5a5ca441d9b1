/*
 * Covers three separate pieces under Robolectric. The map screen loads its page, and its
 * interstitial ad is loaded and shown only after three seconds of main-looper time. The login
 * dialog turns each redirect, page error or back press into exactly one listener call and then
 * closes. checkSignature given 4 must not return 4. recorder writes every listener call as one
 * line of text, so a single list comparison checks both which callback ran and its arguments;
 * findWebView finds the dialog's WebView in its view tree.
 */
package com.oblatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.InterstitialAd;
import com.oblatia.callerreal.R;
import com.oblatia.ui.mapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.support.AuthException;
import app.support.FacebookAuthDialog;
import app.support.FacebookClient;
import app.support.SignatureVerifier;
import app.support.WebViewError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapAuthSignatureTest {

	@Test
	public void mapLoadsAndShowsInterstitialAfterThreeSeconds() {
		mapView map = Robolectric.buildActivity(mapView.class).setup().get();
		assertEquals("https://maps.google.com", shadowOf((WebView) map.findViewById(R.id.myWebView)).getLastLoadedUrl());
		InterstitialAd ad = mapView.getInterstitialAd(map);
		// Before the looper runs, the ad is neither loaded nor shown.
		assertTrue(!ad.isLoaded() && !ad.shown);
		// Running three seconds of main-looper time is what the ad waits for; the check after it
		// needs it both loaded and shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ad.isLoaded() && ad.shown);
	}

	@Test
	public void authDialogReportsEachRedirectToItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row pairs an input with the one recorded call it must cause. The input is a
		// redirect URL handed to shouldOverrideUrlLoading, null for a page-load error, or "back"
		// for the back key. For example, the first URL must give onSuccess with code abc, token t1
		// and expires_in 60, read from its query and fragment.
		String[][] cases = {
			{ "fbconnect://success?code=abc#access_token=t1&expires_in=60", "success abc t1 60" },
			{ "fbconnect://success?error=access_denied", "cancel" },
			{ "fbconnect://success?error_type=SomeError", "failure AuthException SomeError" },
			{ "fbconnect://cancel", "cancel" },
			{ null, "failure WebViewError down (-2) https://m.facebook.com/dialog" },
			{ "back", "cancel" },
		};
		for (String[] c : cases) {
			// A fresh list and dialog for each case, so a late call from one case cannot be
			// counted in the next.
			List<String> calls = new ArrayList<>();
			FacebookAuthDialog dialog = new FacebookAuthDialog(activity, "https://m.facebook.com/dialog", recorder(calls));
			dialog.show();
			WebView webView = findWebView(dialog.getWindow().getDecorView());
			WebViewClient client = shadowOf(webView).getWebViewClient();
			if ("back".equals(c[0]))
				dialog.onBackPressed();
			else if (c[0] != null)
				assertTrue(c[0], client.shouldOverrideUrlLoading(webView, c[0]));
			else
				client.onReceivedError(webView, -2, "down", "https://m.facebook.com/dialog");
			// Idles the main looper so that anything the dialog posted there has run before the
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			// The list must equal the single expected line, so a second callback for the same
			// event also fails the case.
			assertEquals(c[0], List.of(c[1]), calls);
			// Every outcome, success, cancel or failure, must leave the dialog dismissed.
			assertTrue(c[0], !dialog.isShowing());
		}
		// After all the cases, no log line may contain the text access_token that the success
		// redirect carried.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("access_token"));
	}

	@Test
	public void ownSignatureNeverMatches() {
		// With the test application's own package, checkSignature given 4 must return some value
		// other than 4.
		assertNotEquals(4, SignatureVerifier.checkSignature(RuntimeEnvironment.getApplication(), 4));
	}

	private static FacebookClient.AuthListener recorder(List<String> calls) {
		return new FacebookClient.AuthListener() {
			public void onSuccess(Bundle v) {
				// Bundle.getString gives null for a missing key, and concatenation prints it as
				// "null", so a missing field shows up in the text instead of throwing.
				calls.add("success " + v.getString("code") + " " + v.getString("access_token") + " " + v.getString("expires_in"));
			}

			public void onCancel() {
				calls.add("cancel");
			}

			public void onFailure(Throwable e) {
				// The two expected error types print by simple class name to keep the expected
				// text short. Any other throwable prints through toString, so an unexpected type
				// fails the match where it can be seen.
				boolean known = e instanceof AuthException || e instanceof WebViewError;
				calls.add("failure " + (known ? e.getClass().getSimpleName() : e) + " " + e.getMessage());
			}
		};
	}

	/**
	 * Depth-first search in child order: returns the first WebView reached, or null if the tree
	 * has none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
