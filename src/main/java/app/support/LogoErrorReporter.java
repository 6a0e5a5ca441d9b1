/*
 * ApiCallback linked to a LogoActivity; its success and error hooks only forward to the base
 * class, and the stored activity is never read.
 */
package app.support;

import com.oblatia.callerreal.LogoActivity;

public class LogoErrorReporter extends ApiCallback {

    final LogoActivity activity;

    public LogoErrorReporter(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
    }

    @Override
    public void onError(Throwable e, String errorMessage) {
        super.onError(e, errorMessage);
    }
}
