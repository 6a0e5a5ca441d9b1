/*
 * Splits a redirect URL's query and fragment parameters into a Bundle.
 */
package app.support;

import android.os.Bundle;

import java.net.URLDecoder;

public class FacebookUtil {

    /** The URL's query and fragment parameters, decoded; the fragment's win on a repeated name. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        // The query runs up to a '#' that follows it, and the two parts are joined with '&'. So
        // "a?x=1#y=2" gives "x=1&y=2", and a missing part leaves an empty piece that the length
        // check skips.
        String parameters = (query < 0 ? "" : url.substring(query + 1, fragment > query ? fragment : url.length()))
                + "&" + (fragment < 0 ? "" : url.substring(fragment + 1));
        for (String parameter : parameters.split("&")) {
            String[] pair = parameter.split("=", 2);
            try {
                // A name without '=' gets an empty value; a pair that fails to decode is dropped.
                if (pair[0].length() > 0)
                    values.putString(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            } catch (Exception e) {
            }
        }
        return values;
    }
}
