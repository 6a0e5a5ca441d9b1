/*
 * Runs one form POST per call on a new thread and hands the outcome back through a Handler bound
 * to the main looper. post calls onStart on the calling thread before the worker starts. The
 * worker writes the encoded RequestParams body and reads the response body, from the error stream
 * for statuses of 400 and above. It then posts a single runnable that calls onSuccess or
 * onFailure, followed by onFinish.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form requests on a background thread and reports to the callback on the main thread:
 * onStart, then onSuccess or onFailure, then onFinish.
 */
public class ApiClient {
    /**
     * Built on the main looper whatever thread creates the client, so every result is delivered on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void post(final String url, final RequestParams params, final ApiCallback callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.encode().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // The error stream may be null; the loop below then reads nothing and the
                    // response becomes an empty string.
                    InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; )
                        body.write(buffer, 0, n);
                    response = body.toString("UTF-8");
                    // A 404, for example, still has its body read into response, and that body
                    // reaches onFailure as the content together with an ApiException.
                    if (code >= HttpURLConnection.HTTP_BAD_REQUEST)
                        error = new ApiException(code, response);
                } catch (Exception e) {
                    // Any exception here, including a 10-second connect or read timeout, leaves
                    // response null, so onFailure receives null content.
                    error = e;
                }
                final String content = response;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null)
                            callback.onSuccess(content);
                        else
                            callback.onFailure(failure, content);
                        // onFinish follows either branch within the same main-thread message.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
