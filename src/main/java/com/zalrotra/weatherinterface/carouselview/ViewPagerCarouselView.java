/*
 * Drives a ViewPager it builds itself, with a main-thread Handler. setup installs a fragment pager
 * adapter and posts nextPage; showNextPage advances one page and posts itself again, so the loop
 * runs until stop() removes the pending callback. A touch going down (onCarouselTouch) and
 * detaching from the window both call stop().
 */
package com.zalrotra.weatherinterface.carouselview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.CarouselTouchListener;

/**
 * The premium screen's feature carousel: one ViewPagerCarouselFragment page per feature (picture,
 * title, description), moving on to the next page every few seconds until the user touches it or
 * stop() is called.
 */
public class ViewPagerCarouselView extends FrameLayout {

    private static final long PAGE_DELAY_MILLIS = 3000L;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks finds exactly what was posted.
     */
    private final Runnable nextPage = this::showNextPage;
    private int pageCount;

    public ViewPagerCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The fragment pager adapter places its pages into the ViewPager by id, so the pager needs
        // one.
        viewPager.setId(generateViewId());
        viewPager.setOnTouchListener(new CarouselTouchListener(this));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Touching the carousel stops the automatic paging; the user pages by hand from then on. */
    public static void onCarouselTouch(ViewPagerCarouselView carousel, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            carousel.stop();
        }
    }

    /**
     * Fills the carousel with one page per feature and starts the automatic paging. The arrays are
     * parallel (index i is one feature). The page fragment shows picture, title and description in
     * its layout's own colours and has no use for the text colours or feature ids.
     */
    public void setup(FragmentManager fragmentManager, int primaryTextColor, int secondaryTextColor,
                      final int[] drawableIds, int[] featureIds, final String[] titles, final String[] descriptions) {
        // pageCount follows drawableIds, so titles and descriptions must be at least as long, or
        // getItem throws for the missing index.
        pageCount = drawableIds.length;
        // Only the visible page's fragment is resumed; pages off screen may be destroyed and later
        // rebuilt by getItem from these arguments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("image_resource_id", drawableIds[position]);
                args.putString("image_title", titles[position]);
                args.putString("image_subtitle", descriptions[position]);
                ViewPagerCarouselFragment page = new ViewPagerCarouselFragment();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        // Removing first keeps a repeated setup from running two paging loops at once.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, PAGE_DELAY_MILLIS);
    }

    /** Stops the automatic paging. */
    public void stop() {
        handler.removeCallbacks(nextPage);
    }

    private void showNextPage() {
        if (pageCount > 1) {
            // Wraps around: with 4 pages, position 3 goes to (3 + 1) % 4 = 0. With 0 or 1 pages
            // nothing moves, but the next tick is still posted.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
        }
        handler.postDelayed(nextPage, PAGE_DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves no posted callback that would keep paging after the view has left the window.
        stop();
        super.onDetachedFromWindow();
    }
}
