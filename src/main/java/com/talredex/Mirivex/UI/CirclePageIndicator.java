/*
 * Custom view that draws a row of dots, one per page of the attached ViewPager, and fills the dot
 * of the current page. setViewPager registers it as both page-change and adapter-change listener.
 * Those callbacks and setCurrentItem update currentPage and invalidate the view. onDraw reads the
 * page count from the pager's adapter on every draw, and draws nothing when there is no pager or
 * adapter.
 */
package com.talredex.Mirivex.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot filled. The dots follow the pager: a page
 * change or a new adapter redraws them.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4 dp in pixels, for example 8 px at density 2.0.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    /**
     * When false the row starts at the left padding; when true it is centred in the view's width.
     */
    private boolean centered;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.parseColor("#80757575"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#1E4D8C"));
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnAdapterChangeListener(this);
        // Reads the pager's current page now, since no selection callback fires for the page
        // already shown.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Moves the pager to the page (the pager keeps it within its pages) and marks the page it lands on.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The distance between dot centres is three radii, which leaves a gap of one radius
        // between dots.
        float spacing = radius * 3;
        // Total row width: with 3 pages and radius 8, 3 * 16 + 2 * (24 - 16) = 64 px, the same as
        // 2r + (count - 1) * spacing.
        float width = count * 2 * radius + (count - 1) * (spacing - 2 * radius);
        // Centring example: in a 200 px wide view, left = (200 - 64) / 2 = 68.
        float left = centered ? (getWidth() - width) / 2f : getPaddingLeft();
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Dot i is centred at left + r + i * spacing; with left 68, r 8 and spacing 24 the
            // centres fall at 76, 100 and 124.
            float cx = left + radius + i * spacing;
            // A currentPage outside 0 to count - 1 fills no dot.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        // A new adapter may bring a different page count and current item, so the current item is
        // re-read and the dots redrawn.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }
}
