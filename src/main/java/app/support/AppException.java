/*
 * Checked exception, built with a message or without one.
 */
package app.support;

public class AppException extends Exception {
    
    public AppException() { super(); }
    public AppException(String message) { super(message); }

}
