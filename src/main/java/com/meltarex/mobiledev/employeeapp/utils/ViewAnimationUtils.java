/*
 * Animates layout height with an anonymous Animation whose applyTransformation sets the height in
 * the layout params on each frame and requests layout. Both methods first clear any running
 * animation, so a new call replaces one that is in progress.
 */
package com.meltarex.mobiledev.employeeapp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a view from no height to its wrap_content height, or collapses it to GONE. Calling
 * either again while the view is already in that state does nothing.
 */
public class ViewAnimationUtils {

    /**
     * The duration in milliseconds, used for both directions.
     */
    private static final int DURATION = 200;

    public static void expand(final View view) {
        // A visible view with an animation still running, such as one mid-collapse, is not
        // skipped, so expand can reverse a collapse.
        if (view.getVisibility() == View.VISIBLE && view.getAnimation() == null) {
            return;
        }
        view.clearAnimation();
        // The width is capped at the parent's current width, so wrapped content measures at its
        // laid-out height. An unspecified height gives the full content height. The parent must
        // already be laid out, or its width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // The height is set to 1 pixel before the view becomes visible, so it does not appear at
        // full height for a frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, a targetHeight of 300 at time 0.5 gives 150. The last frame
                // switches to WRAP_CONTENT so that later content changes can still resize the
                // view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the bounds change during the animation.
                return true;
            }
        };
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        view.clearAnimation();
        // Uses the last measured height, so a collapse started during an expand shrinks from the
        // current size. For example, 200 at time 0.25 gives 150.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden and its height is reset to WRAP_CONTENT;
                // expand measures the view again in any case.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
