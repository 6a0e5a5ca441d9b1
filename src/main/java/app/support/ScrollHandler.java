package app.support;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

    final TouchScroller owner;

    ScrollHandler(TouchScroller owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        owner.scroller.computeScrollOffset();
        final int currY = owner.scroller.getCurrY();
        // The delta is previous minus current, which pairs with the negated fling velocity.
        final int delta = owner.scrollPosition - currY;
        owner.scrollPosition = currY;
        if (delta != 0) {
            owner.listener.onScrollBy(delta);
        }
        // Within a pixel of the target, the animation is cut short.
        if (Math.abs(currY - owner.scroller.getFinalY()) < 1) {
            owner.scroller.forceFinished(true);
        }
        // While the animation runs, the same message is requeued. After that, the scroll message
        // moves on to settling and the fling message ends scrolling.
        if (!owner.scroller.isFinished()) {
            owner.handler.sendEmptyMessage(msg.what);
        } else if (msg.what == TouchScroller.messageScroll) {
            owner.finishScroll();
        } else {
            owner.endScrolling();
        }
    }
}
