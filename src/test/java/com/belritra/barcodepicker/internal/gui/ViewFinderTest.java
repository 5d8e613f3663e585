/*
 * Checks ViewFinder and its legacy variant by drawing them into fresh transparent bitmaps and
 * probing pixels at coordinates worked out from the rect fractions and the logo's placement. The
 * draw helper calls onSizeChanged before each draw, so every probe reflects the rect for that
 * size. Tests cover colour, line width, the corner radius and its cap, and when the logo is
 * embedded in the bottom edge. They also cover the reset of rects that reach the border and the
 * choice between the portrait and landscape rect by display rotation.
 */
package com.belritra.barcodepicker.internal.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

/**
 * A 400 x 800 view at density 1 puts the default portrait rect at (20, 240, 380, 560); the logo
 * placeholder is 48 x 16 dp, its right edge 16 dp left of the rect's.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFinderTest {
    /**
     * Colour of the placeholder logo image.
     */
    static final int LOGO_COLOR = Color.rgb(255, 171, 0);

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays out for the given size, then draws into a new, fully transparent bitmap of that size.
     */
    static Bitmap draw(ViewFinderBase viewFinder, int width, int height) {
        viewFinder.onSizeChanged(width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        viewFinder.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Any alpha above zero counts, so faint anti-aliased edge pixels count as drawn.
     */
    static boolean drawn(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y)) > 0;
    }

    @Test
    public void drawsTheRoundedOutlineWithTheLogoInItsBottomEdge() {
        Bitmap bitmap = draw(new ViewFinder(context, false), 400, 800);
        // OR-ing in full alpha compares only the colour channels, since the edge pixel may be
        // partly transparent; the top edge lies at y = 240.
        assertEquals(Color.WHITE, bitmap.getPixel(200, 240) | 0xff000000);
        assertTrue(drawn(bitmap, 20, 400));
        assertTrue(drawn(bitmap, 380, 400));
        assertTrue(drawn(bitmap, 200, 560));
        assertFalse(drawn(bitmap, 200, 400));
        // Rounded corners leave the rect's corner points empty.
        assertFalse(drawn(bitmap, 21, 241));
        // The logo's right edge is 380 - 16 = 364 and its left edge 364 - 48 = 316. Embedded, it
        // spans y 552 to 568 around the bottom edge, so (340, 560) lies inside it.
        assertEquals(LOGO_COLOR, bitmap.getPixel(340, 560));
        // The gap left of the logo.
        assertFalse(drawn(bitmap, 314, 560));
    }

    @Test
    public void configuredColorWidthAndIndicatorAreDrawn() {
        ViewFinder viewFinder = new ViewFinder(context, false);
        viewFinder.setColor(Color.RED);
        viewFinder.setLineWidth(6);
        viewFinder.setCornerRadius(40);
        // At 400 x 800 this rect is (40, 200, 360, 600), so y = 198 and x = 42 fall within the 6
        // px top and left edges.
        viewFinder.setPortraitRect(new RectF(.1f, .25f, .9f, .75f));
        Bitmap bitmap = draw(viewFinder, 400, 800);
        assertEquals(Color.RED, bitmap.getPixel(200, 198));
        assertEquals(Color.RED, bitmap.getPixel(42, 400));
        // The corner arc's centre is (80, 240). The point (46, 204) lies about 49.5 px from it,
        // past the 40 px radius, so the rounded corner leaves it empty.
        assertFalse(drawn(bitmap, 46, 204));

        // Hiding the indicator removes the outline but not the logo, whose right edge is 360 - 16
        // = 344 and which still covers (330, 600) on the rect's bottom edge.
        viewFinder.setShouldDrawIndicator(false);
        bitmap = draw(viewFinder, 400, 800);
        assertFalse(drawn(bitmap, 200, 200));
        assertEquals(LOGO_COLOR, bitmap.getPixel(330, 600));
    }

    @Test
    public void copyTakesTheOriginalsProperties() {
        ViewFinder original = new ViewFinder(context, false);
        original.setColor(Color.BLUE);
        original.setRecognizedColor(Color.GREEN);
        original.setPortraitRect(new RectF(.1f, .2f, .9f, .8f));
        original.setActive(true);
        original.setShouldDrawIndicator(false);

        // The second argument makes the copy legacy. Colours, the active flag, the indicator flag
        // and the portrait rect all come from the original.
        ViewFinder copy = new ViewFinder(context, true, original);
        assertEquals(Color.BLUE, copy.getColor());
        assertEquals(Color.GREEN, copy.getRecognizedColor());
        assertTrue(copy.isActive());
        // The original's rect puts the top edge at 0.2 x 800 = 160, which stays empty while the
        // copied indicator flag is false.
        assertFalse(drawn(draw(copy, 400, 800), 200, 160));

        copy.setShouldDrawIndicator(true);
        assertEquals(Color.BLUE, draw(copy, 400, 800).getPixel(200, 160) | 0xff000000);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void logoIsEmbeddedOnlyWhenThereIsRoomInPixels() {
        // At density 2 the logo needs 96 + 32 px plus two 20 px corners: a 160 px wide rect is
        // too narrow, though it would fit with the corner radius taken in dp.
        ViewFinder viewFinder = new ViewFinder(context, false);
        // At width 200 this rect runs from x 20 to 180, 160 px wide, and from y 240 to 560.
        viewFinder.setPortraitRect(new RectF(.1f, .3f, .9f, .7f));
        Bitmap bitmap = draw(viewFinder, 200, 800);
        assertFalse(viewFinder.shouldEmbedLogoInViewfinderRect());
        // Not embedded: the bottom edge is whole and the logo stands below the rect.
        assertTrue(drawn(bitmap, 100, 560));
        // Below the rect with a 4 dp = 8 px margin, the 32 px tall logo spans y 568 to 600. It
        // spans x 52 to 148, its right edge 32 px left of the rect's 180.
        assertEquals(LOGO_COLOR, bitmap.getPixel(100, 580));

        // At width 400 the rect spans x 40 to 360, 320 px, which leaves room. The embedded logo
        // covers x 232 to 328 and y 544 to 576, around the bottom edge at 560.
        bitmap = draw(viewFinder, 400, 800);
        assertTrue(viewFinder.shouldEmbedLogoInViewfinderRect());
        assertEquals(LOGO_COLOR, bitmap.getPixel(300, 560));
    }

    @Test
    public void legacyAndHiddenLogoAreNotEmbedded() {
        // A legacy viewfinder keeps the logo out of the rect: the bottom edge at (314, 560) is
        // whole, and the logo sits 4 px above the view's bottom, spanning y 780 to 796.
        ViewFinder legacy = new ViewFinder(context, true);
        Bitmap bitmap = draw(legacy, 400, 800);
        assertFalse(legacy.shouldEmbedLogoInViewfinderRect());
        assertTrue(drawn(bitmap, 314, 560));
        assertEquals(LOGO_COLOR, bitmap.getPixel(340, 788));
        // Nothing is drawn where a non-legacy, non-embedded logo would stand, just below the rect.
        assertFalse(drawn(bitmap, 340, 570));

        ViewFinder noLogo = new ViewFinder(context, false);
        // With the logo switched off the bottom edge is whole, and (340, 556), inside where an
        // embedded logo would sit, stays empty.
        noLogo.setShouldDrawLogo(false);
        bitmap = draw(noLogo, 400, 800);
        assertFalse(noLogo.shouldEmbedLogoInViewfinderRect());
        assertTrue(drawn(bitmap, 314, 560));
        assertFalse(drawn(bitmap, 340, 556));

        // Switching the logo or the radius after a draw of the same rect rebuilds the outline.
        ViewFinder viewFinder = new ViewFinder(context, false);
        draw(viewFinder, 400, 800);
        viewFinder.setShouldDrawLogo(false);
        assertTrue(drawn(draw(viewFinder, 400, 800), 314, 560));
        viewFinder.setCornerRadius(0);
        // Radius 0 gives square corners, so the point just below the corner (20, 240) is drawn.
        assertTrue(drawn(draw(viewFinder, 400, 800), 20, 241));
    }

    @Test
    public void cornerRadiusIsCappedAtHalfASide() {
        // The rect is (40, 360, 360, 440), 80 px tall, so the requested 100 px radius cannot fit.
        ViewFinder viewFinder = new ViewFinder(context, false);
        viewFinder.setCornerRadius(100);
        viewFinder.setPortraitRect(new RectF(.1f, .45f, .9f, .55f));
        Bitmap bitmap = draw(viewFinder, 400, 800);
        // An 80 px tall rect gets a 40 px radius: its left side is one half circle.
        assertTrue(drawn(bitmap, 40, 400));
        // The row 10 px above the top edge must stay empty across the full width, so nothing
        // strays outside the rect.
        for (int x = 0; x < 400; x++) {
            assertFalse(drawn(bitmap, x, 350));
        }
    }

    @Test
    public void rectsReachingTheBorderAreResetToDefaults() {
        ViewFinder viewFinder = new ViewFinder(context, false);
        // Left 0 and right 1 touch the view's sides, so the rect is replaced by the default, whose
        // left edge is at x = 20, not 0.
        viewFinder.setPortraitRect(new RectF(0f, .3f, 1f, .7f));
        Bitmap bitmap = draw(viewFinder, 400, 800);
        assertTrue(drawn(bitmap, 20, 400));
        assertFalse(drawn(bitmap, 0, 400));
        // The stored default holds exact float values: its left fraction is .050000012f, so
        // RectF.equals would fail against a plain .05f.
        assertEquals(new RectF(.050000012f, .3f, .95f, .7f), viewFinder.getPortraitRect());

        // Bottom 0.99 would put the edge at 792 px, but this rect is reset too, so the default
        // bottom edge at 560 is drawn instead.
        RectF callersRect = new RectF(.1f, .3f, .9f, .99f);
        viewFinder.setPortraitRect(callersRect);
        bitmap = draw(viewFinder, 400, 800);
        assertTrue(drawn(bitmap, 200, 560));
        assertFalse(drawn(bitmap, 200, 792));
        // The caller's RectF keeps its values, so the reset is not written into the argument.
        assertEquals(new RectF(.1f, .3f, .9f, .99f), callersRect);
    }

    @Test
    public void rotationChoosesThePortraitOrLandscapeRect() {
        ViewFinder viewFinder = new ViewFinder(context, false);
        // At the default rotation the portrait rect is used, with its left edge at x = 20.
        Bitmap bitmap = draw(viewFinder, 400, 800);
        assertTrue(drawn(bitmap, 20, 400));
        assertFalse(drawn(bitmap, 79, 400));

        // The landscape rect starts at 0.2 of the width, truncated to 79 px.
        for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_270}) {
            // Both quarter-turn rotations must switch the next draw to the landscape rect.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
            bitmap = draw(viewFinder, 400, 800);
            assertFalse(drawn(bitmap, 20, 400));
            assertTrue(drawn(bitmap, 79, 400));
        }
    }
}
