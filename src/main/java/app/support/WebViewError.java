package app.support;

/**
 * A page of the sign-in that failed to load.
 */
public class WebViewError extends Throwable {

    public WebViewError(String description, int errorCode, String failingUrl) {
        super(description + " (" + errorCode + ") " + failingUrl);
    }
}
