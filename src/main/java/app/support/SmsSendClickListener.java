/*
 * On a dialog click, sends one SMS to the stored number, records the send in the activity's search
 * quota under the given key, then notifies HomeActivity.
 */
package app.support;

import android.content.DialogInterface;
import android.telephony.SmsManager;

import com.oblatia.ui.HomeActivity;

class SmsSendClickListener implements DialogInterface.OnClickListener {

    final HomeServerCallback owner;
    private final String phoneNumber;
    private final String name;
    private final String message;
    private final String recordKey;

    SmsSendClickListener(final HomeServerCallback owner, final String phoneNumber, final String name, final String message, final String recordKey) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.message = message;
        this.recordKey = recordKey;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final SmsManager sms = SmsManager.getDefault();
        // The text is the name, a space and at most the first 10 characters of the message: a
        // 25-character message is cut to 10, a 4-character one is kept whole.
        sms.sendTextMessage(phoneNumber, null,
                String.valueOf(name) +
                        " " + message.substring(0,  Math.min(
                        message.length(), 10)), null, null);
        owner.activity.searchQuota.record(recordKey);
        HomeActivity.onSmsSent(owner.activity);
    }

}
