/*
 * Draws a divider line under each RecyclerView row, one density-independent pixel thick and in the
 * given color. getItemOffsets reserves that thickness, truncated to whole pixels, below each row
 * so the line sits in its own gap. onDraw then paints the line across each visible child's width,
 * just under its bottom edge.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint = new Paint();

    public ListDividerDecoration(@NonNull final FragmentActivity activity, @ColorInt final int color) {
        dividerPaint.setColor(color);

        // One dp is converted to pixels with the display density. Example: at density 2.75 this
        // gives 2.75 px, kept as a float stroke width.
        final float thickness = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()
        );

        dividerPaint.setStrokeWidth(thickness);
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int viewAdapterPosition = params.getViewAdapterPosition();

        // Only a row whose adapter position is below the item count gets the gap; other positions
        // get an empty offset.
        if (viewAdapterPosition < state.getItemCount()) {
            // The int cast truncates, so a 2.75 px stroke reserves 2 px.
            outRect.set(0, 0, 0, (int) dividerPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public final void onDraw(final Canvas canvasC, final RecyclerView parent, final RecyclerView.State state) {
        // Half the stroke width moves the line into the middle of the reserved gap. Example: with
        // a 2.75 px stroke the offset is 1, so the line is drawn 1 px below the child.
        final int offset = (int) (dividerPaint.getStrokeWidth() / 2);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int viewAdapterPosition = params.getViewAdapterPosition();

            // Uses the same position test as getItemOffsets, so a line is drawn only where a gap
            // was reserved.
            if (viewAdapterPosition < state.getItemCount()) {
                canvasC.drawLine(
                        child.getLeft(),
                        child.getBottom() + offset,
                        child.getRight(),
                        child.getBottom() + offset,
                        dividerPaint
                );
            }
        }
    }
}
