package app.support;

import com.google.android.gms.ads.AdRequest;
import com.oblatia.ui.mapView;

/**
 * Loads the map screen's interstitial; its listener shows it once loaded.
 */
public class ShowInterstitialRunnable implements Runnable {
    final mapView view;

    public ShowInterstitialRunnable(mapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        mapView.getInterstitialAd(view).loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
    }
}
