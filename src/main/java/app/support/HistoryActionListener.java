/*
 * Handles the option chosen in a history item's action dialog. It reads the selected phone number
 * from the owning activity's selectedItem map, then copies it, dials it or opens the contacts app
 * for it, depending on the option index. The map key is built from a byte table by unmask.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.oblatia.callerreal.HistoryActivity;
import com.oblatia.callerreal.R;

class HistoryActionListener implements
        DialogInterface.OnClickListener {
    final HistoryItemClickListener owner;

    HistoryActionListener(HistoryItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri number;

        // The key comes from unmask(0, 0, -1); a missing key gives a null item, which then becomes
        // part of the copied text or the tel: URI.
        String item = owner.activity.selectedItem
                .get(unmask(0, 0, -1).intern());
        switch (which) {
            case 0: // Copy
                // Copying is only tried on Honeycomb (API 11) or later; older devices get a
                // "feature not available" toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    HistoryActivity.copyToClipboard(owner.activity, item);

                else
                    Toast.makeText(
                            owner.activity,
                            owner.activity
                                    .getString(R.string.string_feature_not_available),
                            Toast.LENGTH_LONG).show();
                break;
            case 1: // Call
                number = Uri.parse("tel:" + item);
                // ACTION_CALL places the call directly instead of opening the dialer with the
                // number filled in.
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                owner.activity.startActivity(callIntent);
                break;
            case 2:// Save Contact

                number = Uri.parse("tel:" + item);
                Intent intent = new Intent(
                        ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, number);
                // With EXTRA_FORCE_CREATE, the create screen opens without first asking the user
                // when no matching contact exists.
                intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                owner.activity.startActivity(intent);

                break;
            // Cancel and any index outside 0 to 3 do nothing.
            case 3: // Cancel
                return;
        }
    }


    private static final byte[] encodedBytes = {39, -90, 46, 3, 6, -9, -12, 2, 12};
    private static int key = 248;
    /**
     * Returns 6 - 4*len chars, one per byte. The first byte is 110 - 4*key0, and each next byte
     * adds encodedBytes[i] + 1 to the previous one, with i starting at offset + 5. For example,
     * unmask(0, 0, -1) has length 6 and reads encodedBytes[4] through [8].
     */
    private static String unmask(int len, int key0, int offset) {
        int key1 = 110 - key0 * 4;
        byte[] encoded = encodedBytes;
        int decodedLen = 6 - len * 4;
        int i = offset + 4;
        byte[] decoded = new byte[decodedLen];
        int decodedIndex = 0;
        if (encoded == null)
            key1 = key1 + i + 1;
        // unmask each encoded byte
        while (true) {
            int keyIndex = decodedIndex;
            decodedIndex = decodedIndex + 1;
            decoded[keyIndex] = (byte) key1;
            if (decodedIndex == decodedLen)
                return new String(decoded, 0);
            i++;
            key1 = key1 + encoded[i] + 1;
        }
    }

}
