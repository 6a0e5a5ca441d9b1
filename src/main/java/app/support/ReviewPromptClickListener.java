/*
 * For any button of the review prompt, stores clickedreview as 1 in the home activity's
 * preferences and commits synchronously, then calls the activity's openPlayStore.
 */
package app.support;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.oblatia.ui.HomeActivity;

public class ReviewPromptClickListener implements DialogInterface.OnClickListener {

	
	final HomeActivity activity;
    
    public ReviewPromptClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    	final SharedPreferences.Editor editor = activity.preferences.edit();
  		editor.putInt( "clickedreview", 1 );
		editor.commit();
		activity.openPlayStore();
    }

}
