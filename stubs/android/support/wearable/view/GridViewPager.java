// Stand-in for the Wear support library's GridViewPager (see WearableActivity): it shows one page of
// its adapter, the first one when the adapter is set; setCurrentItem stands for a swipe.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    private GridPagerAdapter adapter;
    private int row;
    private int column;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0, 0);
    }

    public void setCurrentItem(int row, int column) {
        this.row = row;
        this.column = column;
        // Old pages are dropped by removeAllViews without destroyItem, which the library's pager
        // calls for the pages it lets go.
        removeAllViews();
        adapter.instantiateItem(this, row, column);
    }

    GridPagerAdapter getAdapter() {
        return adapter;
    }

    int getCurrentRow() {
        return row;
    }

    int getCurrentColumn() {
        return column;
    }
}
