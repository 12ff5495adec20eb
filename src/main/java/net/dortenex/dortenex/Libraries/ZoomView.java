/*
 * Scales every child of the frame by one shared factor, clamped between 1 and 4, driven by a pinch
 * detector that receives every touch on the frame.
 */
package net.dortenex.dortenex.Libraries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that zooms its content with a pinch, from 1x to 4x.
 */
public class ZoomView extends FrameLayout {
    private float zoom = 1f;
    private final ScaleGestureDetector detector;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // The detector's factor is relative to the previous event, so the zoom compounds:
                // at 2 a factor of 1.5 gives 3, and a second 1.5 gives 4.5, which is clamped to 4.
                setZoom(zoom * gesture.getScaleFactor());
                return true;
            }
        });
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(4f, zoom));
        // Only the current children are scaled; a child added later stays at scale 1 until the
        // next setZoom.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(this.zoom);
            child.setScaleY(this.zoom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the whole gesture so the detector keeps getting the move events of
        // a pinch.
        return true;
    }
}
