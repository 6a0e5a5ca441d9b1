/*
 * Screen that loads Google Maps in a JavaScript-enabled WebView and tries to show an interstitial
 * ad three seconds after it is created. MapViewAdListener and ShowInterstitialRunnable are given
 * this activity, and the static helpers let other classes reach the private ad and the error-text
 * method. Errors while setting up the web view or the ad are caught and ignored, so the screen
 * still opens.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblatia.callerreal.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.support.MapViewAdListener;
import app.support.ShowInterstitialRunnable;

public class mapView extends Activity {

	    /** The interstitial ad. */
	    private InterstitialAd interstitialAd;

	    public static InterstitialAd getInterstitialAd(mapView view) {
	        return view.interstitialAd;
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_map);

			try {
				WebView webView = findViewById(R.id.myWebView);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.loadUrl("https://maps.google.com");

			} catch (Exception e) { }

	    	// If ad setup throws, interstitialAd may stay null, or the delayed show is never
	    	// scheduled.
	    	try {
		        // Create the interstitial
		        interstitialAd = new InterstitialAd(this);
		        interstitialAd.setAdUnitId(getString(R.string.string_interstitial_id));
		        interstitialAd.setAdListener(new MapViewAdListener(this));
	
		        // Show the ad after 3 seconds
		        new Handler().postDelayed(new ShowInterstitialRunnable(this), 3000);
	    	} catch (Exception e) { }

	    }

	    /**
	     * Does nothing until the ad has loaded, so an ad that loads late or fails to load is
	     * simply skipped. interstitialAd must not be null when this runs.
	     */
	    public void showAd() {
	        // Show the ad (if available)
	        if (interstitialAd.isLoaded()) {
	            interstitialAd.show();
	        }
	    }

	    public static String buildErrorMessage(mapView view, int errorCode) {
	        return view.buildErrorMessage(errorCode);
	    }

	    /**
	     * Gets the string resource associated with the error code supplied.
	     *
	     * @param errorCode the error code
	     * @return an error message
	     */
	    private String buildErrorMessage(final int errorCode) {
	        // Any code other than these four returns an empty string; for example, code 99 gives
	        // "".
	        String errorMessage = "";

	        switch (errorCode) {
	            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	                errorMessage = "Internal error";
	                break;

	            case AdRequest.ERROR_CODE_INVALID_REQUEST:
	                errorMessage = "Invalid request";
	                break;

	            case AdRequest.ERROR_CODE_NETWORK_ERROR:
	                errorMessage = "Network Error";
	                break;

	            case AdRequest.ERROR_CODE_NO_FILL:
	                errorMessage = "No fill";
	                break;
	        }

	        return errorMessage;
	    }



}
