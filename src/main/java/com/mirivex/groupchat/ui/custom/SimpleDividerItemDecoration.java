/*
 * Draws a horizontal divider drawable under each child view currently laid out in a RecyclerView,
 * spanning the list's width inside its left and right padding. The drawable is picked once in a
 * constructor, either one of two built-in resources or a resource the caller supplies, and the
 * same object is re-bounded and redrawn for every row on each pass.
 */
package com.mirivex.groupchat.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context, boolean isDefault) {
        if (isDefault)
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        else
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_light);
    }

    public SimpleDividerItemDecoration(Context context, @DrawableRes int dividerRes){
        mDivider = ContextCompat.getDrawable(context, dividerRes);
    }

    /**
     * Runs after the children are drawn, so the divider paints over row content. Only attached
     * children are visited. Example: a child with bottom 120, bottomMargin 4 and a drawable of
     * intrinsic height 2 gets a divider from y 124 to 126.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
