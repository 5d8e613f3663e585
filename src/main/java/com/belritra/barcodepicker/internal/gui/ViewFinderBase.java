/*
 * Holds the settings shared by viewfinders and draws the logo, then the subclass's indicator. The
 * frame is kept as fractional rects for portrait and landscape. On each draw it is turned into
 * pixels using the view size last passed to onSizeChanged. The constructor creates the logo,
 * applies defaults through the overridable restoreDefaults, and then copies settings from an
 * existing viewfinder if one is given, so subclasses must ready their own state inside
 * restoreDefaults.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.belritra.barcodepicker.internal.gui.view.BelritraLogo;
import com.belritra.base.system.SbSystemUtils;

public abstract class ViewFinderBase {
    private float mPxFromDpFactor = 0.0f;
    private boolean mActive;
    private boolean mShouldDrawIndicator;
    private boolean mShouldDrawLogo = true;
    protected final BelritraLogo mLogo;
    private Context mContext;
    private boolean mIsLegacy;
    private RectF mPortraitRect;
    private RectF mLandscapeRect;
    private int mLineWidth;
    private int mCornerRadius;
    private int mColor;
    private int mRecognizedColor;
    private int mViewWidth;
    private int mViewHeight;

    public ViewFinderBase(Context context, boolean isLegacy, ViewFinderBase originalViewFinder) {
        mContext = context;
        mIsLegacy = isLegacy;
        mPxFromDpFactor = SbSystemUtils.pxFromDp(context, 100) * 0.01f;

        mLogo = new BelritraLogo(context, isLegacy);

        restoreDefaults();

        if (originalViewFinder != null) {
            originalViewFinder.setPropertiesOnViewfinder(this);
        }
    }

    public ViewFinderBase(Context context, boolean isLegacy) {
        this(context, isLegacy, null);
    }

    protected int pxFromDp(int dp) {
        return Math.round(mPxFromDpFactor * dp);
    }

    protected boolean isLegacy() {
        return mIsLegacy;
    }

    void setShouldDrawLogo(boolean shouldDraw) {
        mShouldDrawLogo = shouldDraw;
    }

    public void setShouldDrawIndicator(boolean shouldDrawIndicator) {
        mShouldDrawIndicator = shouldDrawIndicator;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    protected void restoreDefaults() {
        // Zeroing the size makes getViewfinderRect return an empty rect until onSizeChanged runs
        // again.
        mViewWidth = 0;
        mViewHeight = 0;
        restoreDefaultRects();
        setShouldDrawIndicator(true);
        setColor(Color.WHITE);
        setRecognizedColor(Color.rgb(57, 192, 204));
        setCornerRadius(10);
        setLineWidth(1);
        setActive(false);
    }

    private void restoreDefaultRects() {
        // Values are fractions of the view's width and height: portrait spans about 5% to 95%
        // across and landscape 20% to 80%, while both span 30% to 70% down.
        mPortraitRect = new RectF(.050000012f, .3f, .95f, .7f);
        mLandscapeRect = new RectF(.19999999f, .3f, .8f, .7f);
    }

    /**
     * Only the indicator flag, both colors, both rects and the active flag carry over; line width,
     * corner radius and the logo flag keep the target's defaults.
     */
    protected void setPropertiesOnViewfinder(ViewFinderBase viewFinder) {
        viewFinder.setShouldDrawIndicator(mShouldDrawIndicator);
        viewFinder.setColor(mColor);
        viewFinder.setRecognizedColor(mRecognizedColor);
        viewFinder.setPortraitRect(mPortraitRect);
        viewFinder.setLandscapeRect(mLandscapeRect);
        viewFinder.setActive(mActive);
    }

    protected void onSizeChanged(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
    }

    public RectF getPortraitRect() {
        return mPortraitRect;
    }

    public void setPortraitRect(RectF portraitRect) {
        // A copy is stored, so later changes to the caller's RectF have no effect, while the
        // object returned by the getter is the live one.
        mPortraitRect = new RectF(portraitRect);
    }

    public RectF getLandscapeRect() {
        return mLandscapeRect;
    }

    public void setLandscapeRect(RectF landscapeRect) {
        mLandscapeRect = new RectF(landscapeRect);
    }

    public boolean shouldEmbedLogoInViewfinderRect() {
        // Legacy viewfinders never embed the logo; subclasses may add further conditions on top of
        // this.
        return mShouldDrawLogo && !mIsLegacy;
    }

    public void setLineWidth(int lineWidth) {
        // The width is converted to pixels at once, whereas the corner radius is kept in dp and
        // converted by the subclass when drawing.
        mLineWidth = pxFromDp(lineWidth);
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int argb) {
        mColor = argb;
    }

    public int getRecognizedColor() {
        return mRecognizedColor;
    }

    public void setRecognizedColor(int argb) {
        mRecognizedColor = argb;
    }

    public final void draw(Canvas canvas) {
        // A fresh pixel rect is computed for every draw, and the logo is drawn before the
        // indicator so the outline is painted over it.
        Rect rect = getViewfinderRect();

        if (mShouldDrawLogo) {
            mLogo.draw(mContext, canvas, mViewHeight, rect, shouldEmbedLogoInViewfinderRect());
        }

        if (mShouldDrawIndicator) {
            drawIndicatorInRect(mContext, canvas, rect);
        }
    }

    abstract void drawIndicatorInRect(Context context, Canvas canvas, Rect rect);

    protected Rect getViewfinderRect() {
        // Rotation 90 or 270 selects the landscape rect.
        boolean isLandscape = SbSystemUtils.getDisplayRotation(mContext) == 90
                || SbSystemUtils.getDisplayRotation(mContext) == 270;
        boolean shouldResetToDefault = false;

        RectF normalizedRect = isLandscape ? mLandscapeRect : mPortraitRect;

        // The rect must leave at least 0.5% of the width on the left and right and 3% of the
        // height at the top and bottom, and the horizontal check wins if both fail. Either failure
        // replaces both the portrait and the landscape rect with defaults, not only the one in
        // use.
        if (normalizedRect.left < .005f || normalizedRect.right > .995) {
            Log.e("BelritraBarcodeScanner",
                    "The viewfinder can't extend past the picker's view on either side of the x axis - resetting to defaults");
            shouldResetToDefault = true;
        } else if (normalizedRect.top < .03f || normalizedRect.bottom > .97f) {
            Log.e("BelritraBarcodeScanner",
                    "The viewfinder can't extend past the picker's view on either side of the y axis - resetting to defaults\"");
            shouldResetToDefault = true;
            // The setters keep a copy of the caller's RectF, so this writes only into that copy,
            // which the reset below then replaces with new default rects.
            normalizedRect.bottom = .97f;
        }

        if (shouldResetToDefault) {
            Log.e("BelritraBarcodeScanner",
                    "Check your settings for the scanningHotSpot and viewfinder size and adjust them to fit within the picker's view.");
            restoreDefaultRects();
            normalizedRect = isLandscape ? mLandscapeRect : mPortraitRect;
        }

        // Fractions are scaled by the current view size and truncated toward zero, so 0.3 of a
        // 2000 px height gives a top of 600, while a product such as 949.9 becomes 949 rather than
        // 950.
        return new Rect((int) (normalizedRect.left * mViewWidth),
                (int) (normalizedRect.top * mViewHeight),
                (int) (normalizedRect.right * mViewWidth),
                (int) (normalizedRect.bottom * mViewHeight));
    }
}
