/*
 * Stops the caller-ID service from a view click: it first broadcasts an action string rebuilt by
 * decodeString, then calls stopSelf.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import com.oblatia.ui.CallerIDService;

public class StopServiceClickListener implements View.OnClickListener {

    private static final byte[] encodedBytes = {8, -51, 38, 55, 2, 4, -6, 9, -12, -4, 12};
    private static int seed = 63;
    
    final CallerIDService service;
    
    public StopServiceClickListener(CallerIDService service)
    {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        String action = decodeString(0, 0, 0).intern();
        service.sendBroadcast(new Intent(action));
        service.stopSelf();
    }

    // Rebuilds a string from the byte table, each byte giving the step to the next character
    private static String decodeString(int lengthKey, int indexKey, int startKey) {
        // Builds 8 - 4*lengthKey bytes starting at 102 + 4*startKey, with the index starting at 4
        // + 3*indexKey. Unlike the other decoders here, each step adds the table entry plus 1.
        int index = indexKey * 3 + 4;
        byte[] bytes = encodedBytes;
        int pos = 0;
        int value = startKey * 4 + 102;
        int length = 8 - lengthKey * 4;
        byte[] buffer = new byte[length];
        if (bytes == null) {
            value = length + index++ + 1;
        }
        while (true) {
            buffer[pos] = (byte) value;
            if (++pos == length) {
                return new String(buffer, 0);
            }
            byte delta = bytes[index];
            index++;
            value = value + delta + 1;
        }
    }

}
