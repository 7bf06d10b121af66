package com.mirivex.groupchat.ui.custom;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Rounded-rectangle backgrounds for rows and buttons.
 */
public class CustomDrawable {

    public enum RowType {
        SINGLEROW
    }

    /**
     * A rounded rectangle filled with the colours given (top to bottom) and a one-pixel border.
     */
    public static Drawable getGradientRoundRect(RowType rowType, int strokeColor, int radius, int[] colors) {
        return getGradientRoundRect(rowType, strokeColor, radius, colors, 1);
    }

    /**
     * A rounded rectangle filled with the colours given (top to bottom), drawn over a border shape
     * of the stroke colour that shows strokeWidth pixels around it.
     */
    public static Drawable getGradientRoundRect(RowType rowType, int strokeColor, int radius, int[] colors, int strokeWidth) {
        float[] radii = getRadii(rowType, radius);

        GradientDrawable outer = new GradientDrawable();
        outer.setShape(GradientDrawable.RECTANGLE);
        outer.setCornerRadii(radii);
        outer.setColor(strokeColor);

        GradientDrawable inner = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        inner.setShape(GradientDrawable.RECTANGLE);
        inner.setCornerRadii(radii);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{outer, inner});
        layers.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return layers;
    }

    private static float[] getRadii(RowType rowType, float radius) {
        // A single row is rounded on all four corners.
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
