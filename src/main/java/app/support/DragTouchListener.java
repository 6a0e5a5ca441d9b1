/*
 * Drags the overlay window with the finger. A press records the window's position and the finger's
 * screen position. Each move sets the window's position to the start plus the finger's travel and
 * pushes it to the window manager.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.ui.CallerIDService;

/**
 * Moves the caller overlay with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {
    final CallerIDService service;
    private final WindowManager.LayoutParams params;
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;

    public DragTouchListener(CallerIDService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                // Raw coordinates are screen-based, so they stay steady while the window moves
                // under the finger.
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // For example, a start at x 100 with the finger moving from 300 to 340 places the
                // window at x 140.
                params.x = startX + (int) (event.getRawX() - touchX);
                params.y = startY + (int) (event.getRawY() - touchY);
                CallerIDService.getWindowManager(service).updateViewLayout(CallerIDService.getRootLayout(service), params);
                return true;
        }
        // Other actions, including the lift, are not consumed.
        return false;
    }
}
