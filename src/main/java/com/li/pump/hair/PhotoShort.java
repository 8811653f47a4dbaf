/*
 * Sticker view that a finger drag moves and a tap clicks. onTouchEvent keeps the down point and
 * the previous point across one gesture. A move farther than the touch slop from the down point
 * starts a drag, shows a 2dp cyan border and then shifts the view by each step. An up with no drag
 * performs a click, and disableAll() removes the border.
 */
package com.li.pump.hair;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker laid on the photo. image shows it; a drag moves it inside its parent and marks it
 * selected with a border, disableAll() clears the mark, and a tap goes to its click listener.
 */
public class PhotoShort extends FrameLayout {
    public ImageView image;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public PhotoShort(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, so the offsets stay correct while the view itself moves under
        // the finger.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    GradientDrawable mark = new GradientDrawable();
                    mark.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.CYAN);
                    setBackground(mark);
                }
                if (dragging) {
                    // lastX was already set at the down, so the move that starts a drag also moves
                    // the view: a down at (10,10) followed by a move to (40,30) shifts it by
                    // (30,20).
                    setX(getX() + x - lastX);
                    setY(getY() + y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void disableAll() {
        setBackground(null);
    }
}
