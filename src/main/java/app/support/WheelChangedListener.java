package app.support;

import kankan.wheel.widget.WheelView;

/**
 * Told when the wheel's current item changes.
 */
public interface WheelChangedListener {

    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
