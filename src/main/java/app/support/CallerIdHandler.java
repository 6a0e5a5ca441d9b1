/*
 * Handler bound to a CallerIdActivity; handleMessage only reads each message's data bundle and
 * discards it, so messages change nothing.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

import com.oblatia.callerreal.CallerIdActivity;

public class CallerIdHandler extends Handler {

    final CallerIdActivity activity;

    public CallerIdHandler(CallerIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        msg.getData();
    }

}
