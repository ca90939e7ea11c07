/*
 * Converts a dp gap to pixels once, in the constructor. It then gives every grid cell the same
 * half-gap inset on all four sides, so two neighbours sit one full gap apart.
 */
package com.mivorio.dev623844.app667422;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing around the grid's cells: half the gap on every side of each cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The conversion uses the display density at construction time, so the offsets do not
        // follow later density changes.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // The gap is halved before rounding. For example, 5 dp at density 1.5 is 7.5 px, each side
        // gets round(3.75) = 4, neighbours end up 8 px apart and the outer edges get 4 px.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
