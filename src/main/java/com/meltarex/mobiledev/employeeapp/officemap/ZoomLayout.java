/*
 * Draws its children through one matrix built from zoom, centerX and centerY, and maps touches
 * back through that matrix's inverse, so drawing and hit testing agree. Gestures change zoom and
 * centre at once through zoomAbout and panTo, which also set the targets to the same values.
 * smoothZoomTo sets only the targets, and step then moves a quarter of the remaining gap per frame
 * until it snaps. No animation runs before the first layout with a nonzero width.
 */
package com.meltarex.mobiledev.employeeapp.officemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * A pan and zoom container for a floor map. Its content is zoomed between 1x and the max zoom about
 * a focus point: pinch or smoothZoomToPercent change the zoom, a drag pans it while
 * zoomed in. Children get their touch events in content coordinates, and a single tap that no
 * child takes clicks this layout.
 * <p>
 * The listener hears onZoomStarted with the target zoom, onZooming on every animation frame (also
 * once after the first layout) and onZoomEnded when the target is reached.
 */
public class ZoomLayout extends FrameLayout {

    public interface ZoomViewListener {
        void onZoomStarted(float zoom, float zoomFocusX, float zoomFocusY);

        void onZooming(float zoom, float zoomFocusX, float zoomFocusY);

        void onZoomEnded(float zoom, float zoomFocusX, float zoomFocusY);
    }

    private static final float MIN_ZOOM = 1f;
    /**
     * Fraction of the remaining gap covered per frame, so (0.75)^n of the gap is left after n
     * frames. For example, zoom 1 to 2 comes within the 0.01 snap after 17 frames.
     */
    private static final float STEP = 0.25f;

    /**
     * A value below MIN_ZOOM pins every zoom at MIN_ZOOM, because clamp lets the lower bound win.
     */
    private float maxZoom = 2f;
    // Current zoom and the content point shown at the centre of this layout
    private float zoom = 1f;
    private float centerX;
    private float centerY;
    // Where the running animation goes
    private float targetZoom = 1f;
    private float targetX;
    private float targetY;
    /**
     * Width-based clamps need a real size, so startAnimation waits until this is set.
     */
    private boolean laidOut = false;
    private boolean animating = false;
    /**
     * Set by a pinch or a pan. While it is true, children get only cancel events, and it clears on
     * the gesture's up or cancel.
     */
    private boolean gestureInProgress = false;
    private ZoomViewListener listener;

    private final Matrix contentMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                gestureInProgress = true;
                // The factor compounds on the current zoom and is clamped. For example, 1.5 × 1.2
                // gives 1.8, but 1.5 × 1.5 is capped at a maxZoom of 2.
                zoomAbout(clamp(zoom * detector.getScaleFactor(), MIN_ZOOM, maxZoom), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Starts an animation at the current values, so the listener hears onZoomStarted
                // and then, on the next frame, one onZooming and onZoomEnded.
                smoothZoomTo(zoom, centerX, centerY);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed in and not pinching. Distances arrive in screen pixels,
                // so dividing by zoom gives content units: a 100 px drag at zoom 2 moves the
                // centre by 50.
                if (zoom > MIN_ZOOM && !scaleDetector.isInProgress()) {
                    gestureInProgress = true;
                    panTo(centerX + distanceX / zoom, centerY + distanceY / zoom);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setListner(ZoomViewListener listener) {
        this.listener = listener;
    }

    /**
     * Zooms smoothly to zoom about a point given in percent of the width and height (50, 50 is the
     * centre).
     */
    public void smoothZoomToPercent(float zoom, float xPercent, float yPercent) {
        smoothZoomTo(zoom, getWidth() * xPercent / 100f, getHeight() * yPercent / 100f);
    }

    private void smoothZoomTo(float zoom, float x, float y) {
        // Targets are clamped using the target zoom, so a point near an edge is pulled inward. For
        // example, width 1000 at zoom 2 keeps targetX within 250 to 750.
        targetZoom = clamp(zoom, MIN_ZOOM, maxZoom);
        targetX = clampCenter(x, getWidth(), targetZoom);
        targetY = clampCenter(y, getHeight(), targetZoom);
        if (listener != null) {
            listener.onZoomStarted(targetZoom, targetX, targetY);
        }
        startAnimation();
    }

    private void startAnimation() {
        // Only one frame chain runs at a time. A call made while animating just moves the targets
        // the running chain heads for, and a call before layout is started later by onLayout.
        if (!animating && laidOut) {
            animating = true;
            postOnAnimation(frame);
        }
    }

    private void step() {
        // Zoom snaps to its target within 0.01 and the centre within 1 pixel, which lets the exact
        // equality check below become true.
        zoom = approach(zoom, targetZoom, 0.01f);
        centerX = approach(centerX, targetX, 1f);
        centerY = approach(centerY, targetY, 1f);
        invalidate();
        if (listener != null) {
            listener.onZooming(zoom, centerX, centerY);
        }
        if (zoom == targetZoom && centerX == targetX && centerY == targetY) {
            animating = false;
            if (listener != null) {
                listener.onZoomEnded(zoom, centerX, centerY);
            }
        } else {
            postOnAnimation(frame);
        }
    }

    private static float approach(float value, float target, float snap) {
        float next = value + (target - value) * STEP;
        return Math.abs(target - next) < snap ? target : next;
    }

    private void zoomAbout(float newZoom, float focusX, float focusY) {
        // The focus is mapped to content with the old zoom and centre, before zoom changes, so the
        // same content point stays under the fingers.
        float[] focus = toContent(focusX, focusY);
        zoom = newZoom;
        // With width 1000, a focus at content x 300 shown at screen x 200, and a new zoom of 2,
        // centerX becomes 300 + (500 − 200) / 2 = 450. The matrix then maps 300 back to 500 + (300
        // − 450) × 2 = 200.
        panTo(focus[0] + (getWidth() / 2f - focusX) / zoom, focus[1] + (getHeight() / 2f - focusY) / zoom);
    }

    private void panTo(float x, float y) {
        centerX = clampCenter(x, getWidth(), zoom);
        centerY = clampCenter(y, getHeight(), zoom);
        // Targets follow the gesture so a running animation does not pull the view back. The next
        // step finds them equal and ends.
        targetZoom = zoom;
        targetX = centerX;
        targetY = centerY;
        invalidate();
        if (listener != null) {
            listener.onZooming(zoom, centerX, centerY);
        }
    }

    /**
     * Keeps the visible window inside the content, with half being the half-width in content
     * units. Size 1000 at zoom 2 gives half 250 and a range of 250 to 750, while at zoom 1 the
     * range is the single value 500.
     */
    private static float clampCenter(float center, float size, float zoom) {
        float half = size / (2f * zoom);
        return clamp(center, half, size - half);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void updateMatrix() {
        contentMatrix.reset();
        contentMatrix.postScale(zoom, zoom);
        // Scales by zoom, then shifts so that content point (centerX, centerY) lands at the
        // layout's centre.
        contentMatrix.postTranslate(getWidth() / 2f - centerX * zoom, getHeight() / 2f - centerY * zoom);
        // Refreshing the inverse together with the forward matrix keeps touch mapping in step with
        // drawing.
        contentMatrix.invert(inverseMatrix);
    }

    private float[] toContent(float x, float y) {
        updateMatrix();
        float[] point = {x, y};
        inverseMatrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once. The centre starts at the middle, equal to its target, and startAnimation
        // gives the listener its first onZooming and onZoomEnded. A smoothZoomTo made earlier
        // keeps its targetZoom, but its point is reset to the middle.
        if (!laidOut && getWidth() > 0) {
            laidOut = true;
            centerX = targetX = getWidth() / 2f;
            centerY = targetY = getHeight() / 2f;
            startAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on every draw, so changes made by step, panTo and zoomAbout show without further
        // bookkeeping.
        updateMatrix();
        canvas.save();
        canvas.concat(contentMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see each raw event in screen coordinates before anything reaches the
        // children.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (gestureInProgress) {
            // While a gesture runs, children get a cancel copy of each event, so a press they
            // began is dropped rather than turned into a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                gestureInProgress = false;
            }
            return true;
        }
        updateMatrix();
        MotionEvent event = MotionEvent.obtain(ev);
        // Children get a copy mapped into content coordinates, while the original stays in screen
        // coordinates.
        event.transform(inverseMatrix);
        super.dispatchTouchEvent(event);
        event.recycle();
        // Always returns true, so this layout keeps receiving the rest of every gesture whatever
        // the children do.
        return true;
    }
}
