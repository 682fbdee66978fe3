/*
 * Adds item offsets for a fixed two-column grid, splitting the spacing between neighbouring
 * columns and adding a top gap only to the first row.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        includeEdge = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 5 gives column 1, position 4 gives column 0.
        int column = position % spanCount;

        if (includeEdge) {
            // With spacing 15, column 0 gets left 15 and right 7, and column 1 gets left 15-7=8
            // and right 15. The inner gap is 7+8=15, matching the outer edges despite integer
            // division.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
