/*
 * Draws the viewfinder as a stroked rounded rectangle around the pixel rect from the base class.
 * When embedding is allowed, it leaves an undrawn stretch of the bottom edge near the right corner
 * for the logo. The path is built once per rect and then reused; setCornerRadius and
 * setShouldDrawLogo clear the cached rect so that the next draw rebuilds it. Color and stroke
 * width go straight into the paint, so they take effect without a rebuild.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ViewFinder extends ViewFinderBase {

    private Paint mPaint;
    private Path mPath;
    private Rect mViewfinderRectForCurrentPath = null;

    public ViewFinder(Context context, boolean isLegacy, ViewFinderBase originalViewFinder) {
        super(context, isLegacy, originalViewFinder);
    }

    public ViewFinder(Context context, boolean isLegacy) {
        this(context, isLegacy, null);
    }

    @Override
    protected void restoreDefaults() {
        // The base constructor calls this override before this class's own construction continues,
        // and super.restoreDefaults then calls the overridden setColor, setLineWidth and
        // setCornerRadius, so the paint and path must exist before that call.
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        super.restoreDefaults();
    }

    @Override
    public void setColor(int argb) {
        super.setColor(argb);

        mPaint.setColor(argb);
    }

    @Override
    public void setLineWidth(int lineWidth) {
        super.setLineWidth(lineWidth);

        mPaint.setStrokeWidth(pxFromDp(lineWidth));
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        super.setCornerRadius(cornerRadius);
        mViewfinderRectForCurrentPath = null;
    }

    @Override
    void setShouldDrawLogo(boolean shouldDraw) {
        super.setShouldDrawLogo(shouldDraw);
        mViewfinderRectForCurrentPath = null;
    }

    @Override
    public boolean shouldEmbedLogoInViewfinderRect() {
        int minLogoOffset = mLogo.getWidth() + mLogo.getRightImageOffset();
        // Example: a 60 px logo with a 10 px offset and a 10 dp radius at 2 px per dp needs a rect
        // wider than 70 + 40 = 110 px, and the height must exceed 6 dp, which is 12 px at that
        // scale.
        int minRequiredHorizontalSpace = minLogoOffset + pxFromDp(getCornerRadius()) * 2;
        int minRequiredVerticalSpace = pxFromDp(6);

        Rect vfRect = getViewfinderRect();

        boolean canEmbedLogo = minRequiredHorizontalSpace < vfRect.width()
                && minRequiredVerticalSpace < vfRect.height();
        return super.shouldEmbedLogoInViewfinderRect() && canEmbedLogo;
    }

    @Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect rect) {
        // The path is rebuilt when the rect differs from the one it was built for, or after the
        // corner radius or the logo switch changed; equals compares coordinates, so a new Rect with
        // the same bounds reuses the cached path.
        if (mViewfinderRectForCurrentPath == null || !mViewfinderRectForCurrentPath.equals(rect)) {
            mPath.reset();

            int logoWidth = mLogo.getWidth();
            int logoOffset = mLogo.getRightImageOffset();
            int extraLogoWidthOnTheLeft = pxFromDp(2);

            boolean shouldEmbedLogoInVfRect = shouldEmbedLogoInViewfinderRect();

            if (!shouldEmbedLogoInVfRect) {
                logoOffset = 0;
                logoWidth = 0;
                extraLogoWidthOnTheLeft = 0;
            }

            // The radius is capped at half the width and half the height so that opposite arcs
            // never overlap; a 100 by 30 px rect with a 20 px radius gets 15 px corners.
            int radius = Math.min(rect.height() / 2,
                    Math.min(rect.width() / 2, pxFromDp(getCornerRadius())));

            // The outline runs leftward along the bottom edge, up the left side, across the top
            // and down the right side. With the logo embedded it starts at right - logoWidth -
            // 2*extra - logoOffset, for example 500 - 60 - 8 - 10 = 422, so the bottom edge from
            // there toward the bottom-right corner is left for the logo.
            if (!shouldEmbedLogoInVfRect) {
                mPath.moveTo(rect.right - radius, rect.bottom);
            } else {
                mPath.moveTo(rect.right - logoWidth - 2 * extraLogoWidthOnTheLeft - logoOffset,
                        rect.bottom);
            }

            mPath.lineTo(rect.left + radius, rect.bottom);
            addArc(rect.left + radius, rect.bottom, rect.left, rect.bottom, rect.left,
                    rect.bottom - radius);

            mPath.lineTo(rect.left, rect.top + radius);
            addArc(rect.left, rect.top + radius, rect.left, rect.top, rect.left + radius, rect.top);

            mPath.lineTo(rect.right - radius, rect.top);
            addArc(rect.right - radius, rect.top, rect.right, rect.top, rect.right, rect.top + radius);

            mPath.lineTo(rect.right, rect.bottom - radius);
            addArc(rect.right, rect.bottom - radius, rect.right, rect.bottom, rect.right - radius, rect.bottom);

            // Without the logo this ends where the path began, which closes the outline visually
            // without Path.close.
            if (!shouldEmbedLogoInVfRect) {
                mPath.lineTo(rect.right - radius, rect.bottom);
            } else {
                mPath.lineTo(rect.right - logoOffset, rect.bottom);
            }

            // The Rect reference itself is kept; the base class builds a new Rect for each draw,
            // so later draws compare against it by value.
            mViewfinderRectForCurrentPath = rect;
        }

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Both control points lie magicFactor of the way from their end point toward the corner point.
     */
    private void addArc(float startX, float startY, float cornerX, float cornerY, float finalX, float finalY) {
        // Approximates a rounded corner with a cubic Bezier curve.
        final float magicFactor = .55222845f;

        // The curve begins at the pen's current position, which the preceding lineTo has placed at
        // the start point, so startX and startY serve only to place the first control point.
        mPath.cubicTo(
                startX + magicFactor * (cornerX - startX), startY + magicFactor * (cornerY - startY),
                finalX + magicFactor * (cornerX - finalX), finalY + magicFactor * (cornerY - finalY),
                finalX, finalY
        );

    }
}
