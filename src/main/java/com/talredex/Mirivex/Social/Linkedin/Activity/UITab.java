/*
 * Builds and drives one tab view of the LinkedIn tab bar: a single-line white TextView with 8 dp
 * side padding whose tag holds the title. Callers set alignment, height, a background pair and a
 * click listener. They then switch the tab between two states. Collapsed is narrow, with no text
 * and the normal background; expanded is wide, with the title and the selected background. Size
 * changes only take effect once the view has layout params, that is, after it has been added to a
 * parent.
 */
package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Mirivex.Social.Linkedin.Fragments.UIFragment;

/**
 * One LinkedIn tab (JOIN, JOBS, CLASSMATES): a picture that is narrow (minWidth, no text) when
 * collapsed and wide (maxWidth, with its title on the aligned side) when expanded. The view's tag
 * is the title, which the tab listener reads.
 */
public class UITab {

    private final TextView view;
    private final String title;
    private final int minWidth;
    private final int maxWidth;
    private boolean alignLeft;
    /**
     * Applied together with the width on each resize; a new value is not used until the next
     * collapse or expand.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Drawable normalImage;
    private Drawable selectedImage;

    public UITab(Context context, String title, int minWidth, int maxWidth) {
        this.title = title;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        view = new TextView(context);
        view.setTag(title);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        // 8 dp converted to pixels: on a density 2.0 screen, (int) (8 * 2.0) gives 16 px on each
        // side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
    }

    public void setAligmentLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
        view.setGravity(Gravity.CENTER_VERTICAL | (alignLeft ? Gravity.LEFT : Gravity.RIGHT));
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public View getView() {
        return view;
    }

    /**
     * The normal image shows at once; the selected image is used only when the tab is expanded.
     */
    public void setBgImage(Drawable normalImage, Drawable selectedImage) {
        this.normalImage = normalImage;
        this.selectedImage = selectedImage;
        view.setBackground(normalImage);
    }

    public void setOnTabItemListener(final UIFragment.OnTabItemSelectionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTabItemClicked(v);
            }
        });
    }

    /**
     * A false argument does nothing; leaving the collapsed state takes a call to
     * setExpanded(true).
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            resize(minWidth);
            view.setText("");
            view.setBackground(normalImage);
        }
    }

    /**
     * A false argument does nothing; the tab stays expanded until setCollapsed(true) is called.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            resize(maxWidth);
            view.setText(title);
            view.setBackground(selectedImage);
        }
    }

    public String getTitle() {
        return title;
    }

    private void resize(int width) {
        // Before the view is added to a parent its layout params are null and the size change is
        // skipped, so width and height only apply to a tab already in a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
