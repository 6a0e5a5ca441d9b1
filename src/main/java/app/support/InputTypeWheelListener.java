/*
 * Reacts to changes on a search-type wheel unless the home screen's result flag is set. A real
 * change clears the search text. Position 0 sets a search mode and parameter name for text entry;
 * any other position sets different ones for number entry. Both paths clear the request URL. The
 * mode and parameter strings are rebuilt from packedBytes by decodeText.
 */
package app.support;

import android.text.InputType;

import com.oblatia.ui.HomeActivity;

import kankan.wheel.widget.WheelView;

public class InputTypeWheelListener implements WheelChangedListener {
	private static final byte[] packedBytes = {114, 103, -21, -80, 14, -11, 9, 15, 5, -16, 16, -4, 10, -14, 14, -11,
			9, -6, 9, 12, -2, -12, 15, 5, -16, 16, -4, 10, -14, -6, 9, 12, -2, -12};
	private static int seed = 242;
	final HomeActivity hActivity;
	
	public InputTypeWheelListener(HomeActivity activity) {
		this.hActivity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// While the result flag is set (CountryWheelListener sets it when scrolling starts), wheel
		// changes are ignored entirely.
		if(!HomeActivity.isResultFlag(hActivity)) {
			if(oldValue != newValue)
				HomeActivity.getSearchText(hActivity).setText("");
			if(newValue == 0) {
				HomeActivity.setSearchMode(hActivity, decodeText(1, packedBytes[7], -packedBytes[20]).intern());
				HomeActivity.setRequestUrl(hActivity, "");
				HomeActivity.setParamName(hActivity, decodeText(0, 18, packedBytes[6]).intern());
				HomeActivity.getSearchText(hActivity).setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else {
				HomeActivity.setSearchMode(hActivity, decodeText(1, 0, 0).intern());
				HomeActivity.setRequestUrl(hActivity, "");
				HomeActivity.setParamName(hActivity, decodeText(0, packedBytes[8], packedBytes[8] + 2).intern());
				HomeActivity.getSearchText(hActivity).setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
	}

	// Builds a string from the packed byte deltas
	private static String decodeText(int valueKey, int indexKey, int lengthKey) {
		// Output length is 13 - lengthKey. The first char is 110 + 5 * valueKey, and each next
		// char subtracts data[index] and adds 1, with index starting at 21 - indexKey and advanced
		// before each read.
		int length = 13 - lengthKey;
		byte[] data = packedBytes;
		int pos = 0;
		int index = 21 - indexKey;
		int value = valueKey * 5 + 110;
		byte[] chars = new byte[length];
		if (data == null) {
			value = index + -length + 1;
		}
		while (true) {
			chars[pos++] = (byte) value;
			index++;
			if (pos == length) {
				return new String(chars, 0);
			}
			value = value + -data[index] + 1;
		}
	}
}
