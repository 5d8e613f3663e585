package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belritra.base.system.SbSystemUtils;

/**
 * The logo drawn at the bottom right of the viewfinder. Its image, belritra_logo.png beside this
 * class, is a placeholder: one solid amber shape.
 */
public class BelritraLogo {
    // Margin from the viewfinder rect's right edge to the logo's right edge; more than the default
    // corner radius, so the rect's bottom edge can end after the corner arc.
    private static final int RIGHT_OFFSET_DP = 16;
    // Space between the logo and the rect or the view's bottom when it is not embedded.
    private static final int MARGIN_DP = 4;

    private final boolean mIsLegacy;
    private final Bitmap mImage;
    private final int mRightImageOffset;
    private final int mMargin;

    public BelritraLogo(Context context, boolean isLegacy) {
        mIsLegacy = isLegacy;
        // The image is drawn at one pixel per dp and scaled to the display's density.
        Bitmap image = BitmapFactory.decodeStream(BelritraLogo.class.getResourceAsStream("belritra_logo.png"));
        // The image is drawn at one pixel per dp, so at density 2 the 48 x 16 placeholder becomes
        // 96 x 32 px.
        mImage = Bitmap.createScaledBitmap(image, SbSystemUtils.pxFromDp(context, image.getWidth()),
                SbSystemUtils.pxFromDp(context, image.getHeight()), true);
        mRightImageOffset = SbSystemUtils.pxFromDp(context, RIGHT_OFFSET_DP);
        mMargin = SbSystemUtils.pxFromDp(context, MARGIN_DP);
    }

    public int getWidth() {
        return mImage.getWidth();
    }

    public int getRightImageOffset() {
        return mRightImageOffset;
    }

    /**
     * Embedded, the logo is centred on the rect's bottom edge, in the gap the viewfinder leaves
     * there; otherwise it stands just below the rect, or in legacy mode at the bottom of the view.
     */
    public void draw(Context context, Canvas canvas, int viewHeight, Rect rect, boolean embedded) {
        int top;
        if (embedded) {
            // Half the image lies above the edge and half below: a 16 px tall logo on a bottom
            // edge at 560 spans 552 to 567.
            top = rect.bottom - mImage.getHeight() / 2;
        } else if (mIsLegacy) {
            // Legacy ignores the rect's vertical position: in an 800 px view at density 1 the logo
            // covers 780 to 795.
            top = viewHeight - mImage.getHeight() - mMargin;
        } else {
            top = rect.bottom + mMargin;
        }
        // At density 1, with rect.right 380, a 16 px offset and a 48 px image, x is 316 and the
        // logo covers 316 to 363.
        canvas.drawBitmap(mImage, rect.right - mRightImageOffset - mImage.getWidth(), top, null);
    }
}
