/*
 * Image view that tints itself by touch and enabled state: the pressed color while a finger is
 * down, the none color after release, cancel or enabling, and the active color while disabled.
 */
package com.dalvevel.the.hell.are.you.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalvevel.the.hell.are.you.R;

public class TintedImageView extends ImageView {

    /**
     * These run after the superclass constructor, so getResources is already usable here.
     */
    int noneColor = getResources().getColor(R.color.tiv_none);
    int pressedColor = getResources().getColor(R.color.tiv_pressed);
    int activeColor = getResources().getColor(R.color.tiv_acitve);

    public TintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setColorFilter(pressedColor);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setColorFilter(noneColor);
                // The touch position is not checked, so any release after a press fires the click.
                performClick();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setColorFilter(noneColor);
                return true;
            }
        } else {
            setColorFilter(activeColor);
        }
        // Moves, other actions and every event while disabled return false and are not consumed.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(noneColor);
        } else {
            setColorFilter(activeColor);
        }
    }
}
