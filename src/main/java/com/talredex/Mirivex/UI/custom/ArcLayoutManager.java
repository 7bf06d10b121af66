package com.talredex.Mirivex.UI.custom;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out one after another along the scroll axis, each pushed off the gravity edge onto an
 * arc: the item in the middle of the view stands furthest from the edge, items towards both ends come
 * back to it. The arc is a circle of the given radius (the screen height for the main screen). All
 * items take the size of the first one, so a position maps straight to a scroll offset.
 */
public class ArcLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final int gravity;
    private final boolean vertical;
    private final int radius;
    private final int edgeOffset;
    private final boolean scaleItems;

    /**
     * Distance scrolled from the first item, in pixels along the scroll axis.
     */
    private int scrollOffset;
    private int itemSize = 1;
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * @param gravity     edge the arc leans on: START/END (or LEFT/RIGHT) when vertical, TOP/BOTTOM
     *                    when horizontal
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     * @param radius      radius of the arc in pixels
     * @param edgeOffset  gap between the edge and the items at the ends of the arc, in pixels
     * @param scaleItems  shrink items as they move from the middle towards the ends (down to 3/4)
     */
    public ArcLayoutManager(Context context, int gravity, int orientation, int radius, int edgeOffset, boolean scaleItems) {
        this.gravity = gravity;
        this.vertical = orientation == RecyclerView.VERTICAL;
        this.radius = radius;
        this.edgeOffset = edgeOffset;
        this.scaleItems = scaleItems;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return vertical;
    }

    @Override
    public boolean canScrollHorizontally() {
        return !vertical;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        itemSize = Math.max(1, mainSize(first));
        recycler.recycleView(first);

        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = clampOffset(scrollOffset);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    /**
     * Puts the item at the position first in the view (the arc's padding items then bring it to the
     * middle); applied at the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = targetPosition * itemSize < scrollOffset ? -1 : 1;
        return vertical ? new PointF(0, direction) : new PointF(direction, 0);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = clampOffset(scrollOffset + delta);
        int consumed = target - scrollOffset;
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    private int clampOffset(int offset) {
        int max = Math.max(0, getItemCount() * itemSize - mainSpace());
        return Math.max(0, Math.min(offset, max));
    }

    /**
     * Adds the items that reach into the view and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int end = start + mainSpace();
        for (int position = scrollOffset / itemSize; position < getItemCount(); position++) {
            int itemStart = start + position * itemSize - scrollOffset;
            if (itemStart >= end) {
                break;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutOnArc(child, itemStart, start + mainSpace() / 2);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void layoutOnArc(View child, int itemStart, int middle) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        int distance = Math.abs(itemStart + itemSize / 2 - middle);
        int depth = depthAt(distance, mainSpace() / 2) + edgeOffset;

        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int left, top;
        if (vertical) {
            top = itemStart;
            boolean fromRight = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            left = fromRight ? getWidth() - getPaddingRight() - depth - width : getPaddingLeft() + depth;
            child.setPivotX(fromRight ? child.getMeasuredWidth() : 0);
            child.setPivotY(child.getMeasuredHeight() / 2f);
        } else {
            left = itemStart;
            boolean fromBottom = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            top = fromBottom ? getHeight() - getPaddingBottom() - depth - height : getPaddingTop() + depth;
            child.setPivotX(child.getMeasuredWidth() / 2f);
            child.setPivotY(fromBottom ? child.getMeasuredHeight() : 0);
        }
        layoutDecoratedWithMargins(child, left, top, left + width, top + height);

        if (scaleItems) {
            float scale = 1f - 0.25f * Math.min(1f, distance / (float) Math.max(1, mainSpace() / 2));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * How far the arc stands off the edge at this distance from the middle: 0 at the ends of the view
     * (half its length away), most in the middle.
     */
    private int depthAt(int distance, int half) {
        double r = Math.max(radius, Math.max(distance, half));
        double depth = Math.sqrt(r * r - (double) distance * distance) - Math.sqrt(r * r - (double) half * half);
        return (int) Math.max(0, depth);
    }

    private int mainSpace() {
        return vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int mainSize(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return vertical ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }
}
