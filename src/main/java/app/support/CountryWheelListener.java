/*
 * Reacts to a country wheel: scrolling sets the home screen's result flag, and when scrolling
 * stops, the selected country_list entry starts a geocode task for that country.
 */
package app.support;

import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

import kankan.wheel.widget.WheelView;

public class CountryWheelListener implements WheelScrollingListener {
	final HomeActivity activity;

	public CountryWheelListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		HomeActivity.setResultFlag(activity, true);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The wheel index maps straight into the country_list array, so the wheel's items must
		// follow that array's order.
		final String country = activity.getResources().getStringArray(R.array.country_list)[wheel.getCurrentItem()];
		activity.new GeocodeTask(activity, country).execute();
	}

}
