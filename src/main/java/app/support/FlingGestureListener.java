/*
 * Turns a fling into a Scroller fling on the owning TouchScroller and queues its scroll message so
 * ScrollHandler animates it.
 */
package app.support;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TouchScroller owner;

    FlingGestureListener(TouchScroller owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // Reset to 0 because the fling starts at 0 and each animation step is reported as the
        // difference from the last position; negating the velocity makes those deltas share the
        // fling's direction.
        owner.scrollPosition = 0;
        owner.scroller.fling(
                0, owner.scrollPosition, 0, (int) -velocityY,
                0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);

        TouchScroller.requestScroll(owner, TouchScroller.messageScroll);
        return true;
    }
}
