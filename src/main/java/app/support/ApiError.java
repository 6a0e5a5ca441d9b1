package app.support;

/**
 * Result of an API or billing call: code 0 is success, any other code a failure.
 */
public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return code != 0;
    }
}
