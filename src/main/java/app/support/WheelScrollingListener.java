package app.support;

import kankan.wheel.widget.WheelView;

/**
 * Told when a run of wheel scrolling starts and when it has settled.
 */
public interface WheelScrollingListener {

    public void onScrollingStarted(WheelView wheel);

    public void onScrollingFinished(WheelView wheel);
}
