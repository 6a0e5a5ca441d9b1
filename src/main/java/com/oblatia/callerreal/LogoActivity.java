/*
 * Chooses the start-up path in onCreate. A stored profile goes straight to the home screen, and a
 * "failedpush" extra of "1" shows the push-failure notice. With no connection a non-cancelable
 * retry dialog appears; otherwise a fans-page prompt appears, whose two buttons are handled by
 * listeners given this activity. startRegistration stores a device row, posts it to the server
 * without waiting for the answer and opens the home screen. openFansPage opens the page first and
 * then registers.
 */
package com.oblatia.callerreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.oblatia.ui.HomeActivity;

import org.json.JSONObject;

import java.util.UUID;

import app.support.ApiClient;
import app.support.AppSession;
import app.support.CallerDatabase;
import app.support.ConnectionCheckListener;
import app.support.LogoDialogClickListener;
import app.support.LogoDismissListener;
import app.support.LogoErrorReporter;
import app.support.LogoPrimaryClickListener;
import app.support.LogoSecondaryClickListener;
import app.support.NetworkUtils;
import app.support.RequestParams;

/**
 * Start-up: registers the device once (a row in CallerDatabase, then the server is told), then
 * opens the home screen. Without a connection a retry dialog comes back until there is one.
 */
public class LogoActivity extends Activity {
    public View messageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        messageLayout = findViewById(R.id.messageLayout);

        // init must run before getProfile, which only returns what init last read from the
        // database.
        AppSession.init(this);
        if (AppSession.getProfile(this) != null) {
            openHome();
        } else if ("1".equals(getIntent().getStringExtra("failedpush"))) {
            new AlertDialog.Builder(this).setMessage(R.string.push_failed)
                    .setPositiveButton(R.string.string_ok, new LogoDismissListener(this)).show();
        } else if (!NetworkUtils.isConnected(this)) {
            messageLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.string_no_internet).setCancelable(false);
            builder.setPositiveButton(R.string.retry, new ConnectionCheckListener(this, builder)).show();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.fans_text)
                    .setPositiveButton(R.string.fans_visit, new LogoPrimaryClickListener(this))
                    .setNegativeButton(R.string.string_later, new LogoSecondaryClickListener(this)).show();
        }
    }

    public void startRegistration() {
        String operator = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // The operator code is the country's three digits (mcc) followed by the network's (mnc).
        boolean hasOperator = operator != null && operator.length() > 3;
        ContentValues values = new ContentValues();
        values.put("devicetype", "1");
        values.put("devicemodel", Build.MODEL);
        // hashkey and uuid each get their own random UUID, so the two values differ.
        values.put("hashkey", UUID.randomUUID().toString());
        values.put("version", Build.VERSION.RELEASE);
        values.put("uuid", UUID.randomUUID().toString());
        // For operator "310260" this stores mcc "310" and mnc "260". A code of three characters or
        // fewer, or none at all, stores "0" for both.
        values.put("mcc", hasOperator ? operator.substring(0, 3) : "0");
        values.put("mnc", hasOperator ? operator.substring(3) : "0");
        CallerDatabase database = new CallerDatabase(this);
        long userId = database.insert(values);
        database.close();
        // -1 from insert is taken as failure and shows the retry dialog instead of contacting the
        // server.
        if (userId == -1) {
            new AlertDialog.Builder(this).setMessage(R.string.register_failed)
                    .setPositiveButton(R.string.retry, new LogoDialogClickListener(this)).show();
            return;
        }

        JSONObject device = new JSONObject();
        try {
            // The local row id becomes the server's userid, followed by every stored column. A put
            // that throws leaves the object partly filled, and it is sent as it stands.
            device.put("userid", userId);
            for (String key : values.keySet())
                device.put(key, values.get(key));
        } catch (Exception e) {
        }
        RequestParams params = new RequestParams();
        params.put("data", device.toString());
        // The post runs in the background and openHome follows at once. LogoErrorReporter's
        // callbacks therefore arrive after this activity has called finish.
        new ApiClient().post(o.ˣ.SERVER + "/register", params, new LogoErrorReporter(this));
        openHome();
    }

    public void openFansPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fans_url))));
        // Registration starts right after the browser intent, without waiting for the user to come
        // back.
        startRegistration();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the start-up screen from the back stack, so Back from the home screen
        // does not return here.
        finish();
    }
}
