/*
 * Strokes the outline of a recognized code's quadrilateral onto a canvas. setLocation stores the
 * corners and rebuilds a closed path, and draw strokes that path with one shared paint whose color
 * and dp-based width come from the setters. Until a quadrilateral is set the path is empty, so
 * nothing appears.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Quadrilateral;

class BarcodeIndicator {
    private float mPxFromDpFactor = 0.0f;
    private Paint mPaint;
    private Path mPath;
    private boolean mVisible;
    Quadrilateral mQuad;
    private int mLineWidth;
    private int mCornerRadius;
    private int mRecognizedColor;

    public BarcodeIndicator(Context context) {
        // The scale is measured once over 100 dp to keep fractional precision; if that call gave
        // 275, the factor is 2.75.
        mPxFromDpFactor = SbSystemUtils.pxFromDp(context, 100) * 0.01f;

        mVisible = true;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mPath = new Path();
        updatePath();

        restoreDefaults();
    }

    protected int pxFromDp(int dp) {
        // With a factor of 2.75, the default line width of 1 dp becomes round(2.75) = 3 px.
        return Math.round(mPxFromDpFactor * dp);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void restoreDefaults() {
        setRecognizedColor(Color.rgb(57, 192, 204));
        setLineWidth(1);
    }

    public void setRecognizedColor(int argb) {
        mRecognizedColor = argb;
        mPaint.setColor(argb);
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = pxFromDp(lineWidth);
        mPaint.setStrokeWidth(mLineWidth);
    }

    public void setLocation(Quadrilateral quad) {
        mQuad = quad;
        updatePath();
    }


    /**
     * A null quadrilateral leaves the path reset and empty; otherwise the corners are joined in
     * the order top-left, top-right, bottom-right, bottom-left, and the path is closed back to the
     * first.
     */
    private void updatePath() {
        mPath.reset();
        if (mQuad != null) {
            mPath.moveTo(mQuad.top_left.x, mQuad.top_left.y);
            mPath.lineTo(mQuad.top_right.x, mQuad.top_right.y);
            mPath.lineTo(mQuad.bottom_right.x, mQuad.bottom_right.y);
            mPath.lineTo(mQuad.bottom_left.x, mQuad.bottom_left.y);
            mPath.close();
        }
    }

    public final void draw(Canvas canvas) {
        if (mVisible) {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
