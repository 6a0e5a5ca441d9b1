package app.support;

import kankan.wheel.widget.WheelView;

public class WheelScrollListener implements TouchScroller.ScrollListener {

	final WheelView wheel;

    public WheelScrollListener(final WheelView wheelView) {
    	this.wheel = wheelView;
    }

    @Override
    public void onScrollStart() {
        WheelView.ˊ(wheel, true);
        wheel.ˋ();
    }

    @Override
    public void onScrollBy(int pixels) {
        WheelView.ˊ(wheel, pixels);
        int h = wheel.getHeight();
        // The value read back is kept within plus or minus the view height. At either limit the
        // scroller is stopped.
        if (WheelView.ˊ(wheel) > h) {
            WheelView.ˋ(wheel, h);
            WheelView.ˋ(wheel).stop();
        } else if (WheelView.ˊ(wheel) < -h) {
            WheelView.ˋ(wheel, -h);
            WheelView.ˋ(wheel).stop();
        }
    }

    @Override
    public void onScrollEnd() {
        if (WheelView.ˎ(wheel)) {
            wheel.ˎ();
            WheelView.ˊ(wheel, false);
        }
        WheelView.ˋ(wheel, 0);
        wheel.invalidate();
    }

    @Override
    public void onFling() {
        // A follow-up scroll starts only when that value exceeds 1 in magnitude. Duration 0 gives
        // the 400 ms default.
        if (Math.abs(WheelView.ˊ(wheel)) > 1) {
            WheelView.ˋ(wheel).startScroll(WheelView.ˊ(wheel), 0);
        }
    }

}
