/*
 * List adapter that draws each history row, a map of strings, into a newly inflated row_history
 * view with two text fields. The two map keys are built by unmask. getItem and getItemId return
 * null and 0 for every position, so code that needs a row's data must read rows directly.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.callerreal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends BaseAdapter{
	ArrayList<HashMap<String, String>>rows;
	private final Activity activity;


	public HistoryAdapter(Activity act,ArrayList<HashMap<String, String>> rows ) {

		this.activity = act;
		this.rows = rows;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater =
		        (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new view is inflated on every call, and convertView is never reused.
		View rowView = inflater.inflate(R.layout.row_history, parent, false);
		 
		TextView text = rowView.findViewById(R.id.textView1);
		TextView text2 = rowView.findViewById(R.id.textView2);
		
		HashMap<String, String> item = rows.get(position);
	
		// unmask(1, 0, 0) gives the 4-char key for the first field, and unmask(0, 0, 1) gives the
		// 6-char key for the second.
		text.setText(item.get(unmask(1, 0, 0).intern()));
		text2.setText(item.get(unmask(0, 0, 1).intern()));
		return rowView;
	}


	@Override
	public int getCount() {
		return rows.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}
	
private static final byte[] encodedBytes = {78, 4, 55, -62, -13, 12, -8, 7, -8, -11, 3, 13};
private	static int key = 138;

	/**
	 * Returns 6 - 2*len chars. The first byte is 110 - 2*key0, and each next byte adds
	 * encodedBytes[j], with j starting at 3*offset + 4. For example, unmask(0, 0, 1) reads
	 * encodedBytes[7] through [11], and unmask(1, 0, 0) reads [4] through [6].
	 */
	private static String unmask(int len, int key0, int offset) {
		int i = 6 - len *2; 
		byte[] encoded = encodedBytes;
		int key1 = offset *3 + 4;
		int old_key = 110 - key0 * 2;
		byte[] decoded = new byte[i];
		int niter =  i - 1, k = 0;
		if (encoded == null) {
			old_key = old_key + key1;
			key1++;
		}
		// unmask each encoded byte
		while (true) {
			decoded[k] = (byte) old_key;
			if (k == niter)
				return new String(decoded, 0);
			k++;
			old_key = old_key + encoded[key1];
			key1++;
		}
	}
}
