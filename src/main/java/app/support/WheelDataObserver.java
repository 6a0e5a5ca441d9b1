/*
 * Redraws the wheel when its data changes: a change calls invalidateWheel with false, an
 * invalidation with true.
 */
package app.support;

import android.database.DataSetObserver;

import kankan.wheel.widget.WheelView;

public class WheelDataObserver extends DataSetObserver {

	final WheelView wheel;
	
    public WheelDataObserver(final WheelView wheelView) {
    	this.wheel = wheelView;
    }

    @Override
    public void onChanged() {
        wheel.invalidateWheel(false);
    }

    @Override
    public void onInvalidated() {
    	wheel.invalidateWheel(true);
    }

}
