// Stand-in for the Wear support library's DotsPageIndicator (see WearableActivity): a dot for each
// page of the pager's current row, the current page's dot opaque.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Unlike the library's indicator, this one does not follow the pager's page changes: the dots
     * redraw only when the view is invalidated.
     */
    public void setPager(GridViewPager pager) {
        this.pager = pager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getColumnCount(pager.getCurrentRow());
        float radius = getHeight() / 4f;
        float start = (getWidth() - (count - 1) * radius * 3) / 2;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == pager.getCurrentColumn() ? 255 : 96);
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
