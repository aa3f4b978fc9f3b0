/*
 * Touch handler set on the float view. A down records the start point and time and cancels the
 * idle timer. Each move shifts the window by the finger's travel, and an up snaps the view to an
 * edge and restarts the idle timer.
 */
package com.ixvotix.sdk.operation.floatview;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {

    final DragFloatManager manager;

    DragTouchListener(DragFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Recomputes the drag bounds from the current view size before any move is
                // clamped.
                manager.updateBounds();
                manager.floatView.getParent().requestDisallowInterceptTouchEvent(true);

                manager.lastRawX = (int) event.getRawX();
                manager.lastRawY = (int) event.getRawY();
                manager.handler.removeCallbacks(manager.notifyRunnable);
                manager.lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                //tap click
                if (!manager.isLongPress() && manager.listeners != null && !manager.listeners.isEmpty()) {
                    manager.notifyListenersTap();
                    manager.handler.postDelayed(manager.edgeRunnable, 100);
                }
                manager.snapToEdge();
                manager.handler.postDelayed(manager.notifyRunnable, 4000);
                break;
            case MotionEvent.ACTION_MOVE:
                //RawX is relative to the screen, so the screen is the parent, and getX is relative to the control itself, so the control is the parent
                int curRawX = (int) event.getRawX();
                int curRawY = (int) event.getRawY();

                // The delta is measured from the previous event, so raw x going from 500 to 520
                // moves the window 20 px.
                int deltaX = curRawX - manager.lastRawX;
                int deltaY = curRawY - manager.lastRawY;

                manager.lastRawX = curRawX;
                manager.lastRawY = curRawY;

                manager.updatePosition(manager.layoutParams.x + deltaX, manager.layoutParams.y + deltaY);

                break;
        }
        // After 100 ms the event is consumed; before that, the view's own handling decides, so a
        // quick tap reaches its click logic.
        return manager.isLongPress() || manager.floatView.onTouchEvent(event);
    }
}
