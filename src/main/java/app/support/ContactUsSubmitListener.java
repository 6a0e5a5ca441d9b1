/*
 * Handles the contact-us submit button. It checks that the phone number is in 00 international
 * form. If not, it only shows an alert; if so, it strips the prefix and builds a JSON payload with
 * the current user's id. That payload is posted as the data parameter through ApiClient, and
 * DelistResponseHandler gets the reply and the shared preferences.
 */
package app.support;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.oblatia.callerreal.R;
import com.oblatia.ui.ContactusActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsSubmitListener implements View.OnClickListener {
	private static final byte[] encodedBytes = {78, 4, 55, -62, 9, -16, 13, -1, 0, -15, 13, -4, 3, 2, 1, -15, 15, 8, 0, -13};
	private static int seed = 116;
	private final SharedPreferences preferences;
       
    final ContactusActivity activity;
    
    public ContactUsSubmitListener(ContactusActivity activity, SharedPreferences preferences)
    {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
	public void onClick(View view) {
    	
    	// The non-short-circuit | evaluates both tests. A number shorter than 8 characters or not
    	// starting with 00 is rejected: 0044123 has 7 characters and fails, while 00441234 passes.
    	if ( ContactusActivity.getPhoneEditText(activity).getText().toString().length() < 8
    			| !ContactusActivity.getPhoneEditText(activity).getText().toString().startsWith("00"))
    	{
    		final AlertDialog alertDialog;
    		alertDialog = new AlertDialog.Builder(activity).create();
    		alertDialog.setMessage(activity.getString( R.string.string_add_00 ));
    		alertDialog.setButton(activity.getString( R.string.string_ok), new DismissClickListener(this));
    		alertDialog.show();
    	}
    	else
    	{
    		String number = ContactusActivity.getPhoneEditText(activity).getText().toString();
        	
        	try
        	{
        		// Drops the leading 00, so 00441234 becomes 441234; the input here has at least 8
        		// characters.
        		number = number.substring(2);
        	}
        	catch ( Exception er ) { }
    		
	    	  // The session is initialised before the profile is read, and the profile's id goes
	    	  // into the payload.
	    	  AppSession.init(activity);
	    	  UserProfile userInfo = AppSession.getProfile(activity);
	          
	          JSONObject userJSON = new JSONObject();            		          
	          try
	            {
	                // Key names come from decodeString with keys taken from the byte table; the
	                // stripped number goes under numberdd.
	                userJSON.put(decodeString(encodedBytes[8], encodedBytes[12], encodedBytes[8]).intern(), "delistuser"); 
	                userJSON.put(decodeString(encodedBytes[12], encodedBytes[8], encodedBytes[8]).intern(), "2"); 
	                userJSON.put(decodeString(encodedBytes[17] - 1, encodedBytes[17] - 3, encodedBytes[14]).intern(), userInfo.id); 
	                userJSON.put("numberdd", number); 
	            } 
	            catch (JSONException e) {}
	
	        ApiClient client = new ApiClient();
	
	        RequestParams params = new RequestParams();
	        params.put("data", userJSON.toString());   
	        
	        String url;
	        try {
	            // The post URL is read by reflection from a static field; any failure is rethrown
	            // unchanged through sneakyThrow.
	            url = (String) Class.forName("o.\u02e3").getField("\u037a").get(null);
	        } catch (Throwable thrown) {
	            throw sneakyThrow(thrown);
	        }
	        DelistResponseHandler callback = new DelistResponseHandler(this, preferences);
	
	        client.post(url, params, callback);
    	}
    	
    }

    // Rebuilds a string from the byte table, each byte giving the step to the next character
    private static String decodeString(int startKey, int indexKey, int lengthKey) {
        // Builds 7 - 2*lengthKey bytes starting at startKey + 97. Each next byte is the previous
        // one minus the table entry at the running index plus 2, and the index starts at 14 -
        // 2*indexKey.
        int length = 7 - lengthKey * 2;
        int pos = 0;
        byte[] bytes = encodedBytes;
        int index = 14 - indexKey * 2;
        int value = startKey + 97;
        byte[] buffer = new byte[length];
        if (bytes == null) {
            value = value + -index++ + 2;
        }
        while (true) {
            buffer[pos++] = (byte) value;
            if (pos == length) {
                return new String(buffer, 0);
            }
            byte delta = bytes[index];
            index++;
            value = value + -delta + 2;
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
