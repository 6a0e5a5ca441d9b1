/*
 * When a history row is tapped, stores it as the activity's selected item. If one of its fields
 * holds only digits and is longer than two characters, shows an action list handled by
 * HistoryActionListener.
 */
package app.support;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.oblatia.callerreal.HistoryActivity;
import com.oblatia.callerreal.R;

public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private static final byte[] encodedBytes = {108, 92, -88, 64, -6, 9, 12, -2, -12};
    private static int seed = 128;
    
    final HistoryActivity activity;
    
    public HistoryItemClickListener(HistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    
        // Stored even when no dialog follows, replacing any earlier selection.
        activity.selectedItem = activity.entries.get(position);

        // The field key comes from decodeString(0, 0, 0); a value such as 123 passes, while 12 or
        // +123 does not.
        if ( activity.selectedItem.get(decodeString(0, 0, 0).intern()).matches("[0-9]+") 
            && activity.selectedItem.get(decodeString(0, 0, 0).intern()).length() > 2)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.action);
            builder.setItems(R.array.action_list, new HistoryActionListener(this));
            builder.show();
        }
    
    }

    // Rebuilds a string from the byte table, each byte giving the step to the next character
    private static String decodeString(int indexKey, int lengthKey, int startKey) {
        // Builds 6 + 3*lengthKey bytes starting at 110 + 3*startKey. Each next byte is the
        // previous one minus the table entry at the running index plus 1, and the index starts at
        // 4 - 4*indexKey.
        int index = 4 - indexKey * 4;
        int length = lengthKey * 3 + 6;
        byte[] bytes = encodedBytes;
        int pos = 0;
        int value = startKey * 3 + 110;
        byte[] buffer = new byte[length];
        if (bytes == null) {
            value = value + -index++ + 1;
        }
        while (true) {
            buffer[pos++] = (byte) value;
            if (pos == length) {
                return new String(buffer, 0);
            }
            byte delta = bytes[index];
            index++;
            value = value + -delta + 1;
        }
    }
    
}
