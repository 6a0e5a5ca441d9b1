/*
 * Looks up the tapped row's string in the result activity's item list by position and passes it to
 * the activity's copy method.
 */
package app.support;

import android.view.View;
import android.widget.AdapterView;

import com.oblatia.ui.ResultActivity;

/**
 * Copies the tapped result to the clipboard.
 */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final ResultActivity activity;

    public ResultItemClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires each item of the list to be a String.
        ResultActivity.copyText(activity, (String) ResultActivity.getItems(activity).get(position));
    }
}
