/*
 * Turns touch events into vertical scroll callbacks for a ScrollListener. Drags report pixel
 * deltas directly, while flings and startScroll run a Scroller that ScrollHandler messages
 * animate. A finished scroll animation or an unconsumed finger lift goes through finishScroll,
 * which calls onFling and starts the settle message; when that ends, endScrolling reports
 * onScrollEnd. The scrolling flag keeps onScrollStart and onScrollEnd paired once each per
 * gesture.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class TouchScroller {

    public interface ScrollListener {
        public void onScrollStart();
        public void onScrollBy(int pixels);
        public void onScrollEnd();
        public void onFling();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new FlingGestureListener(this);

    /**
     * Last Scroller Y seen by ScrollHandler, reset to 0 whenever an animation starts from 0.
     */
    int scrollPosition;
    private float lastTouchY;
    private boolean scrolling;
    ScrollListener listener;

    /**
     * Message 0 drives a scroll or fling animation and message 1 the settle after it.
     */
    static final int messageScroll = 0;
    static final int messageFling = 1;

    Scroller scroller;
    private GestureDetector gestureDetector;
    Handler handler;
    private Context context;

    public TouchScroller(final Context context, final ScrollListener listener) {
        handler = new ScrollHandler(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    public void setInterpolator(final Interpolator interpolator) {
        // Stops the running animation before the Scroller is replaced.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(final int distance, int duration) {
        scroller.forceFinished(true);
        scrollPosition = 0;
        // A duration of 0 means 400 ms, so startScroll(120, 0) scrolls 120 pixels over 400 ms.
        scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : 400);
        scheduleScroll(messageScroll);
        beginScrolling();
    }

    public void stop() {
        scroller.forceFinished(true);
    }

    public boolean handleTouch(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                // A touch-down halts any running animation and drops pending messages, so a fling
                // in progress stops under the finger.
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // Measured from the previous move: Y going from 300 to 310 reports 10 pixels. Zero
                // moves are skipped, so a still finger does not start scrolling.
                final int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    beginScrolling();
                    listener.onScrollBy(distance);
                    lastTouchY = event.getY();
                }
                break;
        }

        // A lift that the detector does not consume settles the drag through finishScroll; a fling
        // is consumed, because onFling starts its own animation.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finishScroll();
            }
        }
        return true;
    }

    // Lets the gesture listener schedule a scroll message
    static void requestScroll(TouchScroller owner, int what) {
        owner.scheduleScroll(what);
    }

    private void scheduleScroll(int what) {
        // Both message kinds are removed first, so only one message is pending at a time.
        cancelMessages();
        handler.sendEmptyMessage(what);
    }

    private void cancelMessages() {
        handler.removeMessages(messageScroll);
        handler.removeMessages(messageFling);
    }

    final void finishScroll() {
        listener.onFling();
        scheduleScroll(messageFling);
    }

    private void beginScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    void endScrolling() {
        if (scrolling) {
            listener.onScrollEnd();
            scrolling = false;
        }
    }

}
