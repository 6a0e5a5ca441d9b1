package app.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of an ApiClient request, sent url-encoded in UTF-8.
 */
public class RequestParams {
    /**
     * A LinkedHashMap keeps the fields in insertion order, and putting a key again replaces its
     * value in its original position.
     */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            // String.valueOf turns a null value into "null". For example, put("a", "b") then
            // put("c", "d=") encodes as a=b&c=d%3D.
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return body.toString();
    }
}
