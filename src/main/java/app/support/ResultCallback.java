/*
 * Callback contract with one call that delivers a string result and a separate completion call.
 */
package app.support;

public interface ResultCallback {

	public void onResult(String result);

	public void onDone();

}
