/*
 * Click handler for the caller ID service's save button. It saves the service's current number and
 * name as a contact, hides the button, broadcasts an intent whose action string is built by
 * unmask, and then stops the service.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import com.oblatia.ui.CallerIDService;

public class SaveContactClickListener implements View.OnClickListener {
    final CallerIDService service;

    public SaveContactClickListener(CallerIDService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Perform action on click
        service.addContact(service.number, service.name);
        service.saveButton.setVisibility(View.GONE);
        Intent i = new Intent(unmask(0, 0, 0).intern());
        service.sendBroadcast(i);
        service.stopSelf();
    }


    private static final byte[] encodedBytes = {80, 8, -23, 4, 2, 4, -6, 9, -12, -4, 12};
    private static int key = 51;

    /**
     * Returns 2*len + 8 chars. The first byte is 102 - 4*start, and each next byte adds
     * encodedBytes[i] + 1, with i starting at 4 - 4*offset. For example, unmask(0, 0, 0) gives 8
     * chars from encodedBytes[4] through [10].
     */
    private static String unmask(int start, int offset, int len) {
        int key0 = 102 - start * 4;
        byte[] encoded = encodedBytes;
        int i = 4 - offset * 4;
        byte[] decoded = new byte[len * 2 + 8];
        int decodedIndex = 0;
        if (encoded == null) {
            i++;
            key0 = key0 + decoded.length + 1;
        }
        // unmask each encoded byte
        while (true) {
            int keyIndex = decodedIndex;
            decodedIndex = decodedIndex + 1;
            decoded[keyIndex] = (byte) key0;
            if (decodedIndex == decoded.length)
                return new String(decoded, 0);
            key0 = key0 + encoded[i] + 1;
            i++;
        }
    }
}
