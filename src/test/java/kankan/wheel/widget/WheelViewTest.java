/*
 * Checks that dragging a five-item WheelView upwards moves it to later items and reports each
 * step. The wheel is measured and laid out by hand at 300 pixels wide, so getHeight covers the
 * three visible items and gives the item height that the drag is built on. A changing listener and
 * a scrolling listener write into one list, so the order of their events is checked too.
 */
package kankan.wheel.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import app.support.ArrayWheelAdapter;
import app.support.WheelScrollingListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dragUpMovesToLaterItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter(activity, new String[] {"a", "b", "c", "d", "e"}));
        wheel.setVisibleItems(3);
        final List<String> events = new ArrayList<String>();
        wheel.addChangingListener((w, oldValue, newValue) -> events.add("changed " + oldValue + ">" + newValue));
        wheel.addScrollingListener(new WheelScrollingListener() {
            public void onScrollingStarted(WheelView w) { events.add("started"); }
            public void onScrollingFinished(WheelView w) { events.add("finished"); }
        });
        activity.addContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // Three visible items, so one third of the height is one item.
        int itemHeight = wheel.getHeight() / 3;

        // Five slow half-item moves up (2.5 items), then a late up so there is no fling.
        long t = SystemClock.uptimeMillis();
        // The start point only needs to leave room for the drag; the assertions depend only on the
        // distance moved.
        float y = 400;
        send(wheel, MotionEvent.ACTION_DOWN, t, t, y);
        for (int i = 1; i <= 5; i++) {
            // Integer division: with an odd item height each half step is rounded down, so the
            // five moves come to at most 2.5 items.
            y -= itemHeight / 2;
            // The moves are 500 ms apart to keep the drag slow.
            send(wheel, MotionEvent.ACTION_MOVE, t, t + 500 * i, y);
        }
        // The up event comes 1.5 s after the last move.
        send(wheel, MotionEvent.ACTION_UP, t, t + 4000, y);
        // ScrollHandler requeues at once, so time must pass the 400 ms settle before idling.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(getMainLooper()).idle();

        // About 2.5 items of upward drag ends on item 2. It passes item 1 on the way, giving one
        // changing event per item, with started and finished reported once each around them.
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(Arrays.asList("started", "changed 0>1", "changed 1>2", "finished"), events);
    }

    private static void send(WheelView wheel, int action, long down, long time, float y) {
        // x stays at 50 and meta state is 0; only y changes between events.
        MotionEvent event = MotionEvent.obtain(down, time, action, 50, y, 0);
        wheel.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is recycled once dispatched.
        event.recycle();
    }
}
