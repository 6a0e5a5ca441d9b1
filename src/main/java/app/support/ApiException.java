/*
 * Checked exception that carries an ApiError and takes its message from it; the code-and-message
 * constructors build the ApiError first, then delegate.
 */
package app.support;

public class ApiException extends Exception {
    ApiError error;

    public ApiException(ApiError error) {
        this(error, null);
    }

    public ApiException(int code, String message) {
        this(new ApiError(code, message));
    }

    public ApiException(ApiError error, Exception cause) {
        // error must be non-null, since its message is read before the field is set.
        super(error.getMessage(), cause);
        this.error = error;
    }

    public ApiException(int code, String message, Exception cause) {
        this(new ApiError(code, message), cause);
    }

    public ApiError getError() {
        return error;
    }
}
