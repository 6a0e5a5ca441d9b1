/*
 * Declares the three outcomes a Facebook sign-in listener receives: values, a cancellation or an
 * error.
 */
package app.support;

import android.os.Bundle;

/**
 * The Facebook sign-in's result callbacks.
 */
public class FacebookClient {

    public interface AuthListener {
        void onSuccess(Bundle values);

        void onCancel();

        void onFailure(Throwable error);
    }
}
