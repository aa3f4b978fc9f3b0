/*
 * Draws a pill-shaped switch. onMeasure asks for 52 by 30 dp unless the parent decides otherwise,
 * and onDraw paints a rounded track in the on or off colour with a round thumb at the right end
 * when checked and at the left end when not. performClick flips the state before notifying, so the
 * listener always receives the new value.
 */
package com.ixvotix.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A slide switch. A user's tap slides it over and reports the new state; setChecked only sets it.
 */
public class SlideButton extends View {

    public interface OnCheckedListener {
        void onChecked(boolean status);
    }

    private static final int COLOR_ON = 0xFF2E9E48;
    private static final int COLOR_OFF = 0xFF9E9E9E;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedListener listener;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable is what lets a tap reach performClick.
        setClickable(true);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // invalidate schedules onDraw, so the new state shows on the next frame. No listener is
        // called from here.
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) {
            listener.onChecked(checked);
        }
        // super.performClick still runs any OnClickListener and sends the accessibility event,
        // after the checked listener has run.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the size wanted is 104 by 60 px. resolveSize lets an exact or smaller limit
        // from the parent win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(COLOR_THUMB);
        // The thumb's centre sits half a height in from one end: with a height of 60 and a width
        // of 104 it is at 74 when checked and at 30 when not.
        float cx = checked ? getWidth() - h / 2 : h / 2;
        // The thumb's radius is 3 px less than half the height, which leaves a 3 px ring of track
        // around it.
        canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
    }
}
