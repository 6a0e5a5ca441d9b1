/*
 * Loads the history rows once in onCreate. It shares the rows, the store and the list through
 * public fields with the adapter and with the item and clear listeners, each of which is given the
 * activity itself.
 */
package com.oblatia.callerreal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.support.HistoryAdapter;
import app.support.HistoryItemClickListener;
import app.support.HistoryRefreshClickListener;
import app.support.MenwhoDatabaseHelper;

/**
 * The search history: a tap on a number offers copy, call and save; the button clears it.
 */
public class HistoryActivity extends Activity {
    public HashMap<String, String> selectedItem;
    public ArrayList<HashMap<String, String>> entries;
    public MenwhoDatabaseHelper historyStore;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        historyStore = new MenwhoDatabaseHelper(this);
        // This is the only read of the history in this class; the clear listener receives the
        // activity and reaches entries and listView through it.
        entries = historyStore.getHistory();
        listView = findViewById(R.id.historyList);
        listView.setAdapter(new HistoryAdapter(this, entries));
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        findViewById(R.id.clearButton).setOnClickListener(new HistoryRefreshClickListener(this));
    }

    /**
     * Static and given the activity as its context, so the listeners can call it with the activity
     * they hold.
     */
    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
