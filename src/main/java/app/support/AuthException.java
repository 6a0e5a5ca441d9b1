package app.support;

/**
 * A sign-in that the server ended with an error.
 */
public class AuthException extends RuntimeException {

    public AuthException(String message) {
        super(message);
    }
}
