/*
 * Forwards ad-load results from the Google Mobile Ads listener to the given mapView, telling it to
 * show the ad once loading succeeds.
 */
package app.support;

import com.oblatia.ui.mapView;
import com.google.android.gms.ads.AdListener;

public class MapViewAdListener extends AdListener {

    final mapView view;

    public MapViewAdListener(mapView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAdLoaded() {
        this.view.showAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String.format("onAdFailedToLoad (%s)", mapView.buildErrorMessage(this.view, errorCode));
    }
}
