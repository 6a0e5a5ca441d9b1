/*
 * Drives the feedback for the home screen's search. onStart shows a progress dialog in the
 * activity's loadingDialog field and onFinish dismisses it, so onFinish relies on onStart having
 * run first. A success records a search for today in the quota and opens the results with the raw
 * response. A failure shows a dialog whose OK button passes the SMS number, search mode, search
 * text and day to SmsSendClickListener.
 */
package app.support;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;

/**
 * Callback of the home screen's look-up: an answer counts the search and opens the results; a
 * failed request offers the search by SMS.
 */
public class HomeServerCallback extends ApiCallback {
    final HomeActivity activity;

    public HomeServerCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadingDialog = ProgressDialog.show(activity, null, activity.getString(R.string.string_connecting));
        super.onStart();
    }

    @Override
    public void onFinish() {
        activity.loadingDialog.dismiss();
        super.onFinish();
    }

    @Override
    public void onSuccess(String response) {
        activity.searchQuota.record(HomeActivity.today());
        HomeActivity.showResults(activity, response);
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sms_offer)
                .setPositiveButton(R.string.string_ok, new SmsSendClickListener(this, activity.getString(R.string.sms_number),
                        HomeActivity.getSearchMode(activity), HomeActivity.getSearchText(activity).getText().toString(), HomeActivity.today()))
                .setNegativeButton(R.string.string_later, null)
                .show();
        // super passes the failure on to onError, which is empty in ApiCallback.
        super.onFailure(error, content);
    }
}
