/*
 * On any broadcast it receives, finishes the caller-ID activity it was built with, then broadcasts
 * a finish_service intent through the receiving context.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.callerreal.CallerIdActivity;

public class CallerIdDismissReceiver extends BroadcastReceiver  {
   
    final CallerIdActivity activity;
    
    public CallerIdDismissReceiver(CallerIdActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onReceive(Context c, Intent intent) {        	
	
		activity.finish();
        c.sendBroadcast(new Intent("finish_service"));

	}	
    
    
}
