/*
 * Draws a vertical picker: item views from an ObservableDataSource are laid out in an off-screen
 * vertical LinearLayout, and onDraw paints that layout shifted so the current item sits in a
 * highlighted middle band. Touches go to a TouchScroller built with a WheelScrollListener around
 * this view, and the static hooks expose the scrolling state to such helpers. doScroll turns
 * accumulated pixels into item steps through setCurrentItem and keeps the remainder in
 * scrollingOffset. The item height is measured once from item 0 and cached until
 * invalidateWheel(true). Setters only mark itemsDirty, so rows are rebuilt lazily in onMeasure and
 * onDraw.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import app.support.ObservableDataSource;
import app.support.TouchScroller;
import app.support.WheelChangedListener;
import app.support.WheelDataObserver;
import app.support.WheelScrollListener;
import app.support.WheelScrollingListener;

/**
 * Vertical wheel picker. The current item sits in the middle row and a drag turns the wheel like
 * a drum: dragging down moves to earlier items, dragging up to later ones.
 */
public class WheelView extends View {

    /**
     * Fallback row height in dp, used when item 0 is missing or measures to zero height;
     * getItemHeight scales it by display density, so at density 2 a row is 80 px.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private ObservableDataSource viewAdapter;
    /**
     * Registered with the current adapter in setViewAdapter and unregistered from it when the
     * adapter is replaced.
     */
    private final WheelDataObserver dataObserver = new WheelDataObserver(this);
    /**
     * Notified in order of addition by setCurrentItem with the old and new index, after
     * currentItem has already been updated.
     */
    private final List<WheelChangedListener> changingListeners = new LinkedList<WheelChangedListener>();
    private final List<WheelScrollingListener> scrollingListeners = new LinkedList<WheelScrollingListener>();

    /**
     * Index of the item in the middle band; setCurrentItem and invalidateWheel keep it within
     * 0..count-1, and it is left unchanged while the adapter is empty.
     */
    private int currentItem;
    /**
     * Rows shown at once; onMeasure asks for itemHeight times this, and buildItems keeps
     * visibleItems/2+1 items on each side of the current one.
     */
    private int visibleItems = 5;
    /**
     * Cached row height in pixels; 0 means not yet measured.
     */
    private int itemHeight;

    // Pixels the items are drawn below their rest position, always less than the view height.
    private int scrollingOffset;
    /**
     * Set and read only through the static hooks; nothing in this class checks it.
     */
    private boolean scrollingPerformed;
    private TouchScroller scroller;

    // Item views from firstItem on, rebuilt when itemsDirty is set.
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; onDraw uses it to line the current item's row up
     * with the middle band.
     */
    private int firstItem;
    private boolean itemsDirty = true;
    private final Paint centerPaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Each wheel owns its scroller; onTouchEvent forwards events to it once an adapter is set
        // and the view is enabled.
        scroller = new TouchScroller(getContext(), new WheelScrollListener(this));
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        centerPaint.setColor(0x33000000);
    }

    public void setViewAdapter(ObservableDataSource adapter) {
        // The old adapter is unregistered first so its data changes no longer reach this wheel;
        // invalidateWheel(true) then drops views made by the old adapter and the cached height.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamps into range, e.g. index 9 with 5 items becomes 4; with no items the call is ignored.
     * An unchanged index leaves the offset and listeners alone.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Zeroed because the offset is relative to the current item; doScroll saves and
            // restores it around this call.
            scrollingOffset = 0;
            itemsDirty = true;
            for (WheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollingListener listener) {
        scrollingListeners.add(listener);
    }

    // Hooks used by WheelScrollListener and WheelDataObserver

    public static void setScrollingPerformed(WheelView wheel, boolean performed) {
        wheel.scrollingPerformed = performed;
    }

    public static void doScroll(WheelView wheel, int pixels) {
        wheel.doScroll(pixels);
    }

    public static int getScrollingOffset(WheelView wheel) {
        return wheel.scrollingOffset;
    }

    public static void setScrollingOffset(WheelView wheel, int offset) {
        wheel.scrollingOffset = offset;
    }

    public static TouchScroller getScroller(WheelView wheel) {
        return wheel.scroller;
    }

    public static boolean isScrollingPerformed(WheelView wheel) {
        return wheel.scrollingPerformed;
    }

    public void notifyScrollingStarted() {
        for (WheelScrollingListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    public void notifyScrollingFinished() {
        for (WheelScrollingListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // Cached item views and the measured item height are dropped.
            itemsLayout.removeAllViews();
            itemHeight = 0;
            scrollingOffset = 0;
            requestLayout();
        }
        int count = itemsCount();
        // Shrunk data can leave currentItem past the end; moving it to the last item notifies the
        // changing listeners like any other change.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        itemsDirty = true;
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * With rows of 40 px: currentItem 3, offset 0 and delta 95 give offset 95, count 2 and pos 1,
     * so the wheel moves to item 1 and keeps 95 - 80 = 15 px. A delta of -50 gives count -1
     * (division truncates toward zero), pos 4 and a remainder of -10.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // Each whole item height of offset moves one item; positive offset moves back.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = itemsCount();
        if (itemCount == 0) {
            count = 0;
            pos = currentItem;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        // Saved because setCurrentItem resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // The remainder, or the overshoot at either end, stays as offset.
        scrollingOffset = offset - count * height;
    }

    /**
     * Measures item 0 with no size limits and caches the result, falling back to the
     * density-scaled default when there is no item 0 or it measures to 0, so doScroll does not
     * divide by a zero height.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (itemsCount() > 0) {
            View first = viewAdapter.getItem(0, null, itemsLayout);
            if (first != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                first.measure(unspecified, unspecified);
                itemHeight = first.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    // Refills itemsLayout with the views around the current item, one spare row each side.
    private void buildItems(int width) {
        int height = getItemHeight();
        // With 5 visible items half is 3, so up to 7 rows (currentItem-3 to currentItem+3) are
        // built, clamped to the data range.
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, currentItem - half);
        int last = Math.min(itemsCount() - 1, currentItem + half);
        // The old children are kept and offered back to the adapter, by slot position, as views to
        // reuse.
        View[] old = new View[itemsLayout.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = itemsLayout.getChildAt(i);
        }
        itemsLayout.removeAllViews();
        for (int i = first; i <= last; i++) {
            int slot = i - first;
            View view = viewAdapter.getItem(i, slot < old.length ? old[slot] : null, itemsLayout);
            // Each index gets a row even when the adapter returns null, so row i - firstItem
            // always holds item i, as onDraw's shift assumes.
            if (view == null) {
                view = viewAdapter.getPlaceholderView(null, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        firstItem = first;
        // From onMeasure the width is 0 and the layout is measured unconstrained to find its
        // natural width; from onDraw the rows are forced to the view's width.
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        // A width-less build leaves itemsDirty set so the next onDraw rebuilds at the real width.
        itemsDirty = width <= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems(0);
        int width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
        // E.g. 40 px rows and 5 visible items ask for 200 px; resolveSize then applies the
        // parent's constraint.
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row widths follow the view width, so a new size forces a rebuild on the next draw.
        itemsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        if (itemsDirty || itemsLayout.getWidth() != getWidth()) {
            buildItems(getWidth());
        }
        int height = getItemHeight();
        // Top of the middle band, e.g. (200 - 40) / 2 = 80.
        int centerTop = (getHeight() - height) / 2;
        canvas.drawRect(0, centerTop, getWidth(), centerTop + height, centerPaint);
        canvas.save();
        // Shifts the layout so the current item's row starts at centerTop: with currentItem 5 and
        // firstItem 2 the shift is 80 - 120 = -40, putting row 3 (at y 120) at 80, then lower by
        // scrollingOffset.
        canvas.translate(0, centerTop + (firstItem - currentItem) * height + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other views when the wheel is disabled or has no
        // adapter.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.handleTouch(event);
    }
}
