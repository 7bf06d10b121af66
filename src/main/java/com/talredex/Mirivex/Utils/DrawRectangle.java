/*
 * Draws a rounded rectangle with a triangular notch cut up into its bottom edge, filled with a
 * vertical gradient and outlined in white. The constructor builds the path once from the view's
 * current size and a slot index, and draw reuses it, so the view must already be laid out.
 */
package com.talredex.Mirivex.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import timber.log.Timber;

public class DrawRectangle extends Drawable {
    String TAG = getClass().getSimpleName();
    Path RoundRectangle;
    Paint mPaint;

    public DrawRectangle(View view, int index) {
        RoundRectangle = new Path();
        mPaint = new Paint();
        int strokeWidth = Utils.dipConverter(view.getContext(), 1);
        // The corner radius is 12 times and the notch width 20 times the one-dip stroke width, in
        // pixels.
        int radius = strokeWidth*12;// 12dip
        int triangleSize = strokeWidth*20;
        float width = view.getWidth() - (4f + strokeWidth);
        float height = view.getHeight() - (4f + strokeWidth);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        // The width is split into five slots, and trianglePoint is the centre of slot index; the
        // notch ends at arrowPosition and its apex lands at 4 + trianglePoint. For width 500,
        // index 2 and a 3 px stroke, the notch runs from 224 to 284 with its apex at 254, 30 px
        // above the bottom.
        float trianglePoint = (width/5f)* (float) index + width/10f;
        float arrowPosition = trianglePoint+strokeWidth*10;
        Timber.d("View Total Width :"+width);
        Timber.d("Arrow Position for index:"+index +" is "+ arrowPosition);
        // rounded rectangle with an arrow notch on the bottom edge
        RoundRectangle.moveTo(4f + radius, 4f);
        RoundRectangle.lineTo(width - radius, 4f);
        RoundRectangle.quadTo(width, 4f, width, 4f + radius);
        RoundRectangle.lineTo(width, height - radius);
        RoundRectangle.quadTo(width, height, width - radius, height);
        RoundRectangle.lineTo(4f + arrowPosition, height);
        RoundRectangle.lineTo(4f + arrowPosition - (triangleSize/2), (height - strokeWidth*10));
        RoundRectangle.lineTo(4f + arrowPosition - triangleSize, height);
        RoundRectangle.lineTo(4f + radius, height);
        RoundRectangle.quadTo(4f, height, 4f, height - radius);
        RoundRectangle.lineTo(4f, 4f + radius);
        RoundRectangle.quadTo(4f, 4f, 4f+radius, 4f);
    }

    public void draw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        // The gradient spans y 0 to 95 px, and CLAMP holds the last colour below that.
        Shader shader = new LinearGradient(0, 0, 0, 95f, new int[]{1022423280, 803200991, 801095615}, new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        canvas.drawPath(RoundRectangle,mPaint);
        //-----------------------------Border-----------------------------//
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        // setColor replaces the paint's alpha with the colour's own, so the alpha from setAlpha is
        // saved and restored to give the border the same transparency.
        int alpha = mPaint.getAlpha();
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        canvas.drawPath(RoundRectangle,mPaint);
    }

    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
