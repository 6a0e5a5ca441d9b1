/*
 * Supplies the wheel's item views from a string array, treating a null array as zero items. Each
 * new TextView is styled once: dark grey 18sp text, one line and 8dp padding on every side.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over a fixed array of strings, one centred TextView per item.
 */
public class ArrayWheelAdapter extends BaseObservableAdapter {

    private final Context context;
    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to count-1 return no view, which covers every index when the array is
        // null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled TextView is reused; anything else is replaced.
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.rgb(0x20, 0x20, 0x20));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Density converts 8dp to pixels; at a density of 2.0 the padding is 16 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setLines(1);
        }
        // The text is set on reused views too, since a recycled view still shows its previous
        // item.
        view.setText(items[index]);
        return view;
    }
}
