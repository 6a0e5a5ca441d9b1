/*
 * Builds the search screen and carries one search through several objects. The search button shows
 * a dialog with a random four-digit code, and CodeConfirmListener receives the code view and the
 * typed answer. checkQuotaFor then searches if a plan covers today or the daily quota allows it,
 * and otherwise opens the subscription list. search posts the text and country code, and
 * HomeServerCallback shows the results. Private fields are reached by the listeners through static
 * accessors, so searchMode, requestUrl, paramName and resultFlag are shared state.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.callerreal.HistoryActivity;
import com.oblatia.callerreal.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.support.ApiCallback;
import app.support.ApiClient;
import app.support.AppSession;
import app.support.ArrayWheelAdapter;
import app.support.BillingHelper;
import app.support.CodeConfirmListener;
import app.support.CountryWheelListener;
import app.support.HomeBillingListener;
import app.support.HomeServerCallback;
import app.support.InputTypeWheelListener;
import app.support.MenwhoDatabaseHelper;
import app.support.Purchase;
import app.support.PurchaseOptionListener;
import app.support.RequestParams;
import app.support.ReviewPromptClickListener;
import app.support.SearchQuota;
import kankan.wheel.widget.WheelView;

/**
 * The search screen: a country wheel, an input-type wheel (name or number) and the search field.
 * A search needs the shown code typed back, and then one of the day's free searches or a plan.
 */
public class HomeActivity extends Activity {
	/**
	 * Cleared when GeocodeTask finishes; other code reads and sets it through the static
	 * accessors.
	 */
	private boolean resultFlag;
	private EditText searchText;
	private String searchMode;
	/**
	 * Empty means search falls back to o.ˣ.SERVER + "/search"; GeocodeTask resets it to empty.
	 */
	private String requestUrl = "";
	private String paramName;
	/**
	 * Stays empty until GeocodeTask answers, so a search sent before then carries an empty
	 * country.
	 */
	private String countryCode = "";
	private MenwhoDatabaseHelper store;

	public SearchQuota searchQuota;
	public BillingHelper billingHelper;
	/**
	 * When the save request succeeds while this is true, the flag is cleared and the quota check
	 * runs once more.
	 */
	public boolean searchPending;
	/**
	 * Shared with HomeServerCallback and the billing listeners, which show and dismiss the
	 * progress dialog; the field holds only the most recent dialog shown.
	 */
	public ProgressDialog loadingDialog;
	public SharedPreferences preferences;

	public static boolean isResultFlag(HomeActivity activity) {
		return activity.resultFlag;
	}

	public static void setResultFlag(HomeActivity activity, boolean flag) {
		activity.resultFlag = flag;
	}

	public static EditText getSearchText(HomeActivity activity) {
		return activity.searchText;
	}

	public static String getSearchMode(HomeActivity activity) {
		return activity.searchMode;
	}

	public static void setSearchMode(HomeActivity activity, String mode) {
		activity.searchMode = mode;
	}

	public static void setRequestUrl(HomeActivity activity, String url) {
		activity.requestUrl = url;
	}

	public static void setParamName(HomeActivity activity, String name) {
		activity.paramName = name;
	}

	/** The day as yyyyMMdd, the form that quota records and plan ends are kept in. */
	public static String today() {
		// Zero-padded, fixed-width digits make these strings sort in date order, which hasPlan
		// relies on through compareTo.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		preferences = getSharedPreferences(getString(R.string.PreferenceName), Context.MODE_PRIVATE);
		store = new MenwhoDatabaseHelper(this);
		searchQuota = new SearchQuota(store, getResources().getInteger(R.integer.free_searches));
		billingHelper = new BillingHelper(this);
		searchText = findViewById(R.id.searchText);

		String[] countries = getResources().getStringArray(R.array.country_list);
		WheelView countryWheel = findViewById(R.id.countryWheel);
		countryWheel.setViewAdapter(new ArrayWheelAdapter(this, countries));
		countryWheel.setVisibleItems(3);
		countryWheel.addScrollingListener(new CountryWheelListener(this));

		WheelView typeWheel = findViewById(R.id.typeWheel);
		typeWheel.setViewAdapter(new ArrayWheelAdapter(this, getResources().getStringArray(R.array.input_type_list)));
		typeWheel.setVisibleItems(3);
		InputTypeWheelListener typeListener = new InputTypeWheelListener(this);
		typeWheel.addChangingListener(typeListener);
		// The first item's mode and field name are set as if the wheel had turned to it.
		typeListener.onChanged(typeWheel, 0, 0);
		// Only the first country of the list is geocoded here, on a background thread.
		new GeocodeTask(this, countries[0]).execute();

		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCodeDialog();
			}
		});
		startOnClick(R.id.historyButton, HistoryActivity.class);
		startOnClick(R.id.contactButton, ContactusActivity.class);
		startOnClick(R.id.mapButton, mapView.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first search, the review prompt comes back until it has been clicked.
		if (preferences.getInt("clickedreview", 0) == 0 && !store.getHistory().isEmpty()) {
			new AlertDialog.Builder(this).setMessage(R.string.review_text)
					.setPositiveButton(R.string.review_rate, new ReviewPromptClickListener(this))
					.setNegativeButton(R.string.string_later, null).show();
		}
	}

	private void startOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(HomeActivity.this, screen));
			}
		});
	}

	private void showCodeDialog() {
		TextView codeView = new TextView(this);
		codeView.setTextSize(24);
		// nextInt(9000) gives 0 to 8999, so the code is always four digits, from 1000 to 9999.
		codeView.setText(String.valueOf(1000 + new Random().nextInt(9000)));
		EditText inputField = new EditText(this);
		inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// These padding values are raw pixels, not dp.
		layout.setPadding(32, 16, 32, 0);
		layout.addView(codeView);
		layout.addView(inputField);
		new AlertDialog.Builder(this).setTitle(R.string.code_title).setView(layout)
				.setPositiveButton(R.string.string_ok, new CodeConfirmListener(this, codeView, inputField)).show();
	}

	public static void checkQuotaFor(HomeActivity activity) {
		String day = today();
		// The plan is checked first, so while a plan covers today the quota is not consulted.
		if (activity.hasPlan(day) || activity.searchQuota.allows(day)) {
			activity.search();
		} else {
			// This progress dialog stays up behind the plan list; the save callback and the
			// billing error listeners dismiss loadingDialog.
			activity.loadingDialog = ProgressDialog.show(activity, null, activity.getString(R.string.string_connecting));
			new AlertDialog.Builder(activity).setTitle(R.string.subscribe_title)
					.setItems(R.array.subscription_list, new PurchaseOptionListener(activity)).show();
		}
	}

	/** A plan is kept as its number and its last day; no plan is "0". */
	private boolean hasPlan(String day) {
		String end = store.getDateChecked();
		// Equal strings count, so the plan's last day is still covered. A stored plan number of
		// "0" means no plan, whatever the date.
		return !"0".equals(store.getToCheck()) && day.compareTo(end) <= 0;
	}

	private void search() {
		// The fallback is applied on each search, so resetting requestUrl to "" restores the
		// default endpoint.
		if (requestUrl.length() == 0)
			requestUrl = o.ˣ.SERVER + "/search";
		RequestParams params = new RequestParams();
		// The text's field name depends on the chosen input type, which is set through
		// setParamName.
		params.put(paramName, searchText.getText().toString());
		params.put("country", countryCode);
		new ApiClient().post(requestUrl, params, new HomeServerCallback(this));
	}

	public static void showResults(HomeActivity activity, String response) {
		Intent intent = new Intent(activity, ResultActivity.class);
		intent.putExtra("result", response);
		intent.putExtra("query", activity.searchText.getText().toString());
		// Results receive the response as it arrived, plus the field's current text and the mode
		// under the key from o.ˣ.ᐧ().
		intent.putExtra(o.ˣ.ᐧ(), activity.searchMode);
		activity.startActivity(intent);
	}

	public static void onSmsSent(HomeActivity activity) {
		Toast.makeText(activity, activity.getString(R.string.sms_sent), Toast.LENGTH_LONG).show();
	}

	public void subscribe(String sku) {
		HomeBillingListener listener = new HomeBillingListener(this);
		// With no helper the listener is still called, with a null result and purchase, so each
		// purchase attempt ends in onBillingResult.
		if (billingHelper == null)
			listener.onBillingResult(null, null);
		else
			billingHelper.launchPurchaseFlow(sku, listener);
	}

	public boolean handleBillingResult(Purchase purchase) {
		// A purchase counts only if it exists, has purchase state 0, names this package and
		// carries the payload of the last launchPurchaseFlow.
		return purchase != null && purchase.isValidFor(getPackageName(), billingHelper.developerPayload);
	}

	/** Tells the server of the paid plan (1 monthly, 2 yearly) and keeps the end it answers. */
	public void sendSaveRequest(final int plan) {
		// Precondition: the device must be registered, since getProfile returns null otherwise and
		// .id would throw.
		AppSession.init(this);
		RequestParams params = new RequestParams();
		params.put("userid", AppSession.getProfile(this).id);
		params.put("plan", Integer.toString(plan));
		new ApiClient().post(o.ˣ.SERVER + "/save", params, new ApiCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					// The answer must be JSON with an "end" field. Without one, the catch skips
					// every store update, but the dialog and the pending search are still handled.
					String end = new JSONObject(response).getString("end");
					// Reading seeds the check record, so the updates below have a row to change.
					store.getDateChecked();
					store.setToCheck(plan);
					store.setDateChecked(end);
					store.addCheckExpDate(end);
				} catch (Exception e) {
				}
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// The flag is cleared before the check so a second success does not repeat it; the
				// check can now find the stored plan.
				if (searchPending) {
					searchPending = false;
					checkQuotaFor(HomeActivity.this);
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// Any failure, including an error status from the server, is shown as the
				// no-internet message.
				Toast.makeText(HomeActivity.this, getString(R.string.string_no_internet), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	public void openPlayStore() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_url))));
	}

	/** Turns the chosen country into its code for the look-up, then lets the input-type wheel work again. */
	public class GeocodeTask extends AsyncTask<Void, Void, String> {
		private final HomeActivity activity;
		private final String country;

		public GeocodeTask(HomeActivity activity, String country) {
			this.activity = activity;
			this.country = country;
		}

		@Override
		protected String doInBackground(Void... unused) {
			// The country name is returned as the fallback when the geocoder gives no code,
			// reports an error or times out.
			final String[] code = {country};
			final CountDownLatch answered = new CountDownLatch(1);
			try {
				// This listener form of getFromLocationName answers asynchronously, so the latch
				// holds the background thread until onGeocode or onError counts it down.
				new Geocoder(activity).getFromLocationName(country, 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (!addresses.isEmpty() && addresses.get(0).getCountryCode() != null)
							code[0] = addresses.get(0).getCountryCode();
						answered.countDown();
					}

					@Override
					public void onError(String message) {
						answered.countDown();
					}
				});
				// After 10 seconds without an answer the wait ends and the country name is
				// returned; a late callback then writes only to the abandoned array.
				answered.await(10, TimeUnit.SECONDS);
			} catch (Exception e) {
			}
			return code[0];
		}

		@Override
		protected void onPostExecute(String code) {
			// onPostExecute runs on the main thread, so these fields change between UI events
			// rather than during them.
			activity.countryCode = code;
			activity.requestUrl = "";
			activity.resultFlag = false;
		}
	}
}
