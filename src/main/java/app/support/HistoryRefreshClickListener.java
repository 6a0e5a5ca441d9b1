/*
 * Clears the activity's stored history, reads it back and sets a new HistoryAdapter over the
 * result on the list view, so the list shows whatever remains after clearing.
 */
package app.support;

import android.view.View;

import com.oblatia.callerreal.HistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryRefreshClickListener implements View.OnClickListener {
    
    final HistoryActivity activity;
    
    public HistoryRefreshClickListener(HistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    
        activity.historyStore.clearHistory();
        ArrayList<HashMap<String, String>> entries = activity.historyStore.getHistory();
        HistoryAdapter adapter = new HistoryAdapter(activity, entries);
        activity.listView.setAdapter(adapter);
    
    }

}
