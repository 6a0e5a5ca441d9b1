package app.support;

/**
 * Callback of an ApiClient request. Every method runs on the main thread; a failure is passed on
 * to onError.
 */
public class ApiCallback {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(Throwable error, String content) {
        onError(error, content);
    }

    public void onError(Throwable error, String content) {
    }
}
