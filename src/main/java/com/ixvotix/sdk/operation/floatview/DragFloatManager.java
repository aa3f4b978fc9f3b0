/*
 * Keeps one draggable view floating above other apps in a system overlay window. attach must run
 * first: it stores the context weakly, builds top-left-anchored window params from the saved
 * position, and creates the touch listener and handler. show checks overlay permission and adds
 * the view. After 4 s without a touch, it tells listeners the view is idle and then snaps it to
 * the nearer side. hide cancels pending work, saves the position and removes the view.
 */
package com.ixvotix.sdk.operation.floatview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.ixvotix.sdk.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.OverlayChecker;
import unnamed.Prefs;

public class DragFloatManager {

    /**
     * Weak, so the singleton does not keep the context alive; also marks whether attach has run.
     */
    private WeakReference<Context> contextRef;

    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    View floatView;
    /**
     * True between addView in show and removeView in hide; blocks double adds and late animation
     * frames.
     */
    private boolean attached;
    private DragTouchListener touchListener;
    private static DragFloatManager instance;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int screenWidth;
    private int screenHeight;

    Handler handler;
    Runnable notifyRunnable;
    Runnable edgeRunnable;

    int lastRawX;
    int lastRawY;
    long lastTouchTime;
    HashMap<String, DragFloatListener> listeners;

    public static DragFloatManager getInstance() {
        if (instance == null) {
            synchronized (DragFloatManager.class) {
                if (instance == null)
                    instance = new DragFloatManager();
            }
        }
        return instance;
    }

    private DragFloatManager() {
    }

    /**
     * Returns the value unchanged when min exceeds max, as when a view wider than the screen makes
     * maxX negative.
     */
    private int clamp(int value, int min, int max) {
        if (min > max) {
            return value;
        }
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    void updatePosition(int x, int y) {
        layoutParams.x = clamp(x, minX, maxX);
        layoutParams.y = clamp(y, minY, maxY);
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    private void applyWindowType(Context context, WindowManager.LayoutParams wmParams) {
        // Below API 25, TYPE_TOAST is used if OverlayChecker says no permission is needed;
        // otherwise the type is TYPE_PHONE up to API 25 and TYPE_APPLICATION_OVERLAY from API 26.
        // For example, API 24 needing permission gets TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (!OverlayChecker.requiresOverlayPermission()) {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                setOverlayType(wmParams);
            }
        } else {
            setOverlayType(wmParams);
        }
    }

    /**
     * API 26 and above need a different overlay type from older levels.
     */
    private void setOverlayType(WindowManager.LayoutParams wmParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }


    private void initWindow(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        applyWindowType(context.getApplicationContext(), this.layoutParams);
        // Touches outside the view pass to windows below, and the window never takes key focus.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes x and y pixel offsets from the screen corner; the saved position,
        // default (0, 300), is restored here.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.x = Prefs.getInstance().getInt("float_drag_x", 0);
        this.layoutParams.y = Prefs.getInstance().getInt("float_drag_y", 300);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    private void initHandlers() {
        // The no-argument Handler binds to the looper of the thread that calls attach.
        handler = new Handler();
        notifyRunnable = new Runnable() {
            @Override
            public void run() {
                notifyListenersIdle();
                handler.postDelayed(edgeRunnable, 100);
            }
        };
        edgeRunnable = new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        };
    }

    final void notifyListenersIdle() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (DragFloatListener fl : listeners.values()) {
            fl.onIdle();
        }
    }

    final void notifyListenersTap() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (DragFloatListener fl : listeners.values()) {
            fl.onTap();
        }
    }

    private boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission on API 23+, this opens the app's overlay settings and
            // aborts; show must be called again after the permission is granted.
            if (!Settings.canDrawOverlays(contextRef.get())) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + contextRef.get().getPackageName()));
                contextRef.get().startActivity(intent);

                return false;
            }
        }
        return true;
    }

    private void ensureFloatView() {
        // The built-in layout is used only if setFloatView supplied no view; the touch listener is
        // bound either way.
        if (this.floatView == null) {
            this.floatView = View.inflate(contextRef.get(), R.layout.collect_view_float_window, null);
        }
        floatView.setOnTouchListener(touchListener);
    }

    /**
     * Writes the keys initWindow reads, so the next attach restores this position.
     */
    private void savePosition() {
        Prefs.getInstance().putInt("float_drag_x", this.layoutParams.x);
        Prefs.getInstance().putInt("float_drag_y", this.layoutParams.y);
    }

    final void updateBounds() {
        minX = 0;
        minY = 0;
        // Before layout the view measures 0, so the limits equal the screen size; for example,
        // 1080 px wide minus a 200 px view gives maxX 880.
        maxX = screenWidth - floatView.getWidth();
        maxY = screenHeight - floatView.getHeight();
    }


    // true once more than 100 ms have passed since the last touch down
    final boolean isLongPress() {
        return System.currentTimeMillis() - lastTouchTime > 100;
    }

    final void snapToEdge() {
        updateBounds();
        int x = layoutParams.x;
        // Picks the nearer side: with maxX 880, x 500 (at least 440) snaps to 880, while x 300
        // snaps to 0.
        int target = x >= maxX / 2 ? maxX : minX;
        // The animator finds setMoveX through the "moveX" name, so renaming that setter breaks the
        // snap.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "moveX", x, target);
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }


    public void attach(Context ctx) {
        // Only the first attach takes effect while its context is alive; later calls keep the
        // existing window and listener.
        if (this.contextRef != null && contextRef.get() != null) {
            return;
        }
        this.contextRef = new WeakReference<Context>(ctx);
        initWindow(ctx);
        touchListener = new DragTouchListener(this);
        initHandlers();
    }


    public void setFloatView(View view) {
        this.floatView = view;
    }

    public boolean addListener(String key, DragFloatListener fl) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }

        // A duplicate key returns false and keeps the existing listener.
        if (listeners.containsKey(key)) {
            return false;
        } else {
            listeners.put(key, fl);
            return true;
        }

    }

    /**
     * Property setter for the "moveX" animation. It moves only horizontally and keeps the current
     * y, and does nothing once hide() has removed the view while a snap still runs.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void setMoveX(int x) {
        if (!attached) {
            return;
        }
        this.updatePosition(x, layoutParams.y);
    }

    public void show() {
        if (!checkOverlayPermission()) {
            return;
        }

        if (attached) {
            return;
        }
        ensureFloatView();
        attached = true;
        windowManager.addView(floatView, layoutParams);
        // Starts the 4 s idle timer, which a touch down cancels and a release restarts.
        handler.postDelayed(notifyRunnable, 4000);
    }

    public void hide() {
        // Does nothing before attach, because the handler and window manager do not exist yet.
        if (this.contextRef == null) {
            return;
        }
        handler.removeCallbacks(edgeRunnable);
        handler.removeCallbacks(notifyRunnable);
        savePosition();
        if (attached) {
            attached = false;
            windowManager.removeView(floatView);
        }
    }
}
