/*
 * RecyclerView decoration that gives items negative offsets so each one slides up over the one
 * above it. The first item keeps its offsets, middle items get a 40 dp negative top, and the last
 * item gets a 40 dp negative top and bottom.
 */
package com.meltarex.mobiledev.employeeapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class OverlapDecoration extends RecyclerView.ItemDecoration {

    /**
     * The value is negative because a negative offset shrinks the space given to the item and
     * causes the overlap. It is converted to pixels on every getItemOffsets call.
     */
    private final static float vertOverlap = -40f;
    private int verPx = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        verPx = (int) convertDpToPixel(vertOverlap, parent.getContext());
        final int itemPosition = parent.getChildAdapterPosition(view);
        // A view that is not currently tied to an adapter position keeps whatever outRect it was
        // given.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final int itemCount = state.getItemCount();

        if (itemPosition == 0) {
            // First item keeps its default offsets

        } else if (itemCount > 0 && itemPosition == itemCount - 1) {
            outRect.set(0, verPx, 0, verPx);
        } else {
            outRect.set(0, verPx, 0, 0);
        }

    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi / 160. For example, -40 dp at 320 dpi becomes -80 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
