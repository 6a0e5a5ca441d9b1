/*
 * Uses one receiver for both phone-state changes and the overlay's closing action; it is
 * registered in onCreate and unregistered in onDestroy. The history row from this activity's own
 * intent is passed on to CallerIDService. The activity then binds to the service with a Messenger
 * wrapping CallerIdHandler, so the service can send messages back.
 */
package com.oblatia.callerreal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.telephony.TelephonyManager;

import com.oblatia.ui.CallerIDService;

import java.lang.reflect.Method;

import app.support.CallerIdDismissReceiver;
import app.support.CallerIdHandler;
import app.support.StopServiceClickListener;

/**
 * Opened while a known number rings: starts the caller overlay with the history row it was given
 * and closes when the call state changes or the overlay is closed.
 */
public class CallerIdActivity extends Activity {
    private final CallerIdDismissReceiver dismissReceiver = new CallerIdDismissReceiver(this);
    /**
     * The connection ignores both events; it lets bindService keep the service bound for as long
     * as the activity lives.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            // The overlay's buttons broadcast the action that StopServiceClickListener builds.
            Method action = StopServiceClickListener.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
            action.setAccessible(true);
            // The private method is invoked reflectively with (0, 0, 0). If that throws, the
            // filter still holds the phone-state action.
            filter.addAction(((String) action.invoke(null, 0, 0, 0)).intern());
        } catch (Exception e) {
        }
        registerReceiver(dismissReceiver, filter);

        startService(new Intent(this, CallerIDService.class).putExtras(getIntent()));
        Intent bind = new Intent(this, CallerIDService.class);
        bind.putExtra("MESSENGER", new Messenger(new CallerIdHandler(this)));
        // The row travels with startService and the Messenger with the bind intent, so the service
        // receives them through two separate intents.
        bindService(bind, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dismissReceiver);
        // These calls pair with registerReceiver and bindService in onCreate and must stay in
        // onDestroy to release both.
        unbindService(connection);
        super.onDestroy();
    }
}
