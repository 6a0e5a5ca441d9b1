/*
 * Feeds TouchScroller callbacks into a WheelView, moving it by each scroll delta and keeping its
 * offset within one wheel height.
 */
package app.support;

import kankan.wheel.widget.WheelView;

public class WheelScrollListener implements TouchScroller.ScrollListener {

	final WheelView wheel;

    public WheelScrollListener(final WheelView wheelView) {
    	this.wheel = wheelView;
    }

    @Override
    public void onScrollStart() {
        WheelView.setScrollingPerformed(wheel, true);
        wheel.notifyScrollingStarted();
    }

    @Override
    public void onScrollBy(int pixels) {
        WheelView.doScroll(wheel, pixels);
        // The offset is clamped to plus or minus the view height and the scroller is stopped; with
        // a height of 200, an offset of 250 becomes 200.
        int h = wheel.getHeight();
        if (WheelView.getScrollingOffset(wheel) > h) {
            WheelView.setScrollingOffset(wheel, h);
            WheelView.getScroller(wheel).stop();
        } else if (WheelView.getScrollingOffset(wheel) < -h) {
            WheelView.setScrollingOffset(wheel, -h);
            WheelView.getScroller(wheel).stop();
        }
    }

    @Override
    public void onScrollEnd() {
        if (WheelView.isScrollingPerformed(wheel)) {
            wheel.notifyScrollingFinished();
            WheelView.setScrollingPerformed(wheel, false);
        }
        // The offset is reset to 0 even when no scroll was performed.
        WheelView.setScrollingOffset(wheel, 0);
        wheel.invalidate();
    }

    @Override
    public void onFling() {
        // Offsets of magnitude 1 or less are left as they are; larger ones start a scroll of that
        // many pixels with duration 0.
        if (Math.abs(WheelView.getScrollingOffset(wheel)) > 1) {
            WheelView.getScroller(wheel).startScroll(WheelView.getScrollingOffset(wheel), 0);
        }
    }

}
