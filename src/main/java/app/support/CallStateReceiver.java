package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.oblatia.callerreal.CallerIdActivity;
import com.oblatia.ui.CallerIDService;

import java.util.HashMap;
import java.util.Map;

/**
 * From the manifest it hears the phone ring and opens CallerIdActivity for a number found in the
 * search history, the history row handed on as the extras. Registered by CallerIDService, it stops
 * the service on "finish_service".
 */
public class CallStateReceiver extends BroadcastReceiver {
    final CallerIDService service;

    public CallStateReceiver() {
        this(null);
    }

    public CallStateReceiver(CallerIDService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service != null) {
            service.stopSelf();
            return;
        }
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || number == null)
            return;
        // Numbers compare without their international prefix, "+" or "00".
        String digits = number.replaceFirst("^(\\+|00)", "");
        for (HashMap<String, String> row : new MenwhoDatabaseHelper(context).getHistory()) {
            if (row.containsValue(digits) || row.containsValue("00" + digits)) {
                Intent show = new Intent(context, CallerIdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (Map.Entry<String, String> value : row.entrySet())
                    show.putExtra(value.getKey(), value.getValue());
                context.startActivity(show);
                return;
            }
        }
    }
}
