/*
 * Shows the results of a lookup. onCreate reads a JSON array from the "result" extra and a
 * query-type extra, turns each element into a display string, adds the first result to the history
 * database unless it is already there, and lists every result with a click listener. Results are
 * Base64-decoded as UTF-8 when the query type equals a string built by decode; otherwise they get
 * a "00" prefix. An ad banner is loaded at start and paused, resumed and destroyed along with the
 * activity.
 */
package com.oblatia.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.oblatia.callerreal.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.support.MenwhoDatabaseHelper;
import app.support.ResultItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultActivity extends Activity {

    private AdView adView;
    
    private String query;
    private ArrayList<String> items;

    MenwhoDatabaseHelper historyStore;
    ArrayList<HashMap<String, String>> rows;
    HashMap<String, String> row;
    	
    /**
     * Byte table read by decode to build the query-type constant, the history map keys and the
     * clipboard label.
     */
    private static final byte[] encodedBytes = {97, 21, 84, 43, 35, 18, 10, 2, -58, 57, 50, 3, 0, 14, 24, -2, 23, 3, 18, 3, 0, 14, 24, -3, 7, 28, -4, 16, 2, 26, 18, 3, 0, 14, 24};
    private static int key = 195;

    public static String getQuery(ResultActivity activity) {
        return activity.query;
    }

    /**
     * Returns the activity's own list, not a copy, so changes made by callers show up here.
     */
    public static ArrayList getItems(ResultActivity activity) {
        return activity.items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Ad errors are swallowed so that a failed ad does not stop the screen from opening.
        try {
            adView = findViewById(R.id.ad);
            // Requests from the emulator are marked as test requests.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            adView.loadAd(adRequest);
        } catch (Exception e) { }

        historyStore = new MenwhoDatabaseHelper(this);

        // getExtras() must not be null, because both extras are read without a check.
        String json = getIntent().getExtras().getString("result");
        String extraKey;
        try {
            // the key of the query type extra comes from a class looked up by name
            extraKey = (String) Class.forName("o.\u02e3").getMethod("\u1427").invoke(null);
        } catch (Throwable e) {
            // The cause of the reflective failure is rethrown unchecked through rethrow, so any
            // error in the lookup stops onCreate.
            throw rethrow(e.getCause());
        }
        query = getIntent().getExtras().getString(extraKey);
        items = new ArrayList<String>();

        // decode(0, 9, 7) gives a 13-char string; only an exact match picks the Base64 branch.
        if (query.equals(decode(0, 9, 7).intern())) {
            try {
                // If the JSON cannot be parsed, items stays empty; an error on a later element
                // keeps the items already added.
                JSONArray resultArr = new JSONArray(json);
                items.clear();
                for (int u = 0; u < resultArr.length(); u++) {
                    // A UTF-8 decoding failure leaves str empty, and the item is still added as an
                    // empty string.
                    byte[] decode = Base64.decode(resultArr.getString(u), Base64.DEFAULT);
                    String str = "";
                    try {
                        str = new String(decode, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    items.add(str);
                }
            } catch (JSONException e) {
            }
        } else {
            try {
                JSONArray resultArr = new JSONArray(json);
                items.clear();
                for (int u = 0; u < resultArr.length(); u++) {
                    // For example, the element "5551234" is shown as "005551234".
                    String str = "00" + resultArr.getString(u);
                    items.add(str);
                }
            } catch (JSONException e) {
            }

        }

        int i = 0;
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String item : items) {
            i++;
            Map<String, String> datum = new HashMap<String, String>(2);
            datum.put("txt", item);
            rows = historyStore.getHistory();
            // Only the first result is compared against the history, and added to it if new.
            if (i == 1) {
                boolean equals = false;
                for (int j = 0; j < rows.size(); j++) {
                    row = rows.get(j);
                    // A result of more than two characters, all digits, counts as a number and is
                    // compared with one history column; anything else is compared with the other
                    // column. For example, "00123" counts as a number and "12" does not.
                    if (item.matches("[0-9]+") && item.length() > 2) {
                        equals = row.get(decode(5, 2, 6).intern()).equals(item);
                    } else {
                        equals = row.get(decode(8, 0, 6).intern()).equals(item);
                    }

                    if (equals) {
                        break;
                    }

                }
                Bundle extras = getIntent().getExtras();
                // Argument order swaps with the same number test, so the number and the "query"
                // extra trade positions. A result already in the history is not added again.
                if (!equals) {
                    if (item.matches("[0-9]+") && item.length() > 2)
                        historyStore.addHistory(extras.getString("query"), item);
                    else historyStore.addHistory(item, extras.getString("query"));
                }
            }
            data.add(datum);
        }
        // Each item is stored under "txt", which the adapter binds to rowTextView in the listitem
        // layout.
        SimpleAdapter sa = new SimpleAdapter(this, data,
                R.layout.listitem,
                new String[]{"txt"},
                new int[]{R.id.rowTextView});

        ((ListView) findViewById(R.id.listViewResult)).setOnItemClickListener(new ResultItemClickListener(this));
        ((ListView) findViewById(R.id.listViewResult)).setAdapter(sa);

    }

    @Override
    public void onPause() {
        // adView is null when setup failed before the assignment, so each lifecycle hook checks it
        // first.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Resume the adView
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Destroy the adView
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static bridge that lets other classes reach the private copy method.
     */
    public static void copyText(ResultActivity activity, String text) {
        activity.copyText(text);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyText(String text) {
        // This ClipboardManager needs API 11, hence the annotations; any failure is silently
        // ignored.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label comes from decode(19, 8, 0): 12 chars from encodedBytes[4] through
            // [14].
            ClipData clip = ClipData.newPlainText(decode(19, 8, 0).intern(), text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }


    /**
     * Returns len + 4 chars. The first byte is 5*start + 80, and each next byte adds
     * encodedBytes[i] - 11, with i starting at 23 - offset. For example, decode(0, 9, 7) gives 13
     * chars using encodedBytes[23] through [34].
     */
    private static String decode(int offset, int len, int start) {
        int key0 = start * 5 + 80;
        byte[] encoded = encodedBytes;
        int i = 22 - offset;
        byte[] decoded = new byte[len + 4];
        int decodedIndex = 0;
        if (encoded == null)
            key0 = decoded.length + i - 11;
        // unmask each encoded byte
        while (true) {
            i = i + 1;
            decoded[decodedIndex++] = (byte) key0;
            if (decodedIndex == decoded.length)
                return new String(decoded, 0);
            key0 = key0 + encoded[i] - 11;
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * get past the compiler, and the RuntimeException return type lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
