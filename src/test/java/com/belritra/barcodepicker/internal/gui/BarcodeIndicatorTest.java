/*
 * Draws a BarcodeIndicator into a 200 x 200 transparent bitmap and checks single pixels. The
 * outline must lie on the quadrilateral's edges with its inside left empty, and colour and line
 * width must take effect on the next draw. Hiding the indicator or clearing its location must
 * leave the bitmap blank.
 */
package com.belritra.barcodepicker.internal.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.belritra.recognition.Quadrilateral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeIndicatorTest {
    /**
     * The left edge runs along x = 50 and the right edge along x = 150, while the top edge climbs
     * from y 50 to 60, so it crosses x = 100 at y = 55.
     */
    private static final Quadrilateral QUAD = new Quadrilateral(new Point(50, 50), new Point(150, 60),
            new Point(150, 150), new Point(50, 140));

    /**
     * JUnit makes a new test object for each test method, so each test starts with a fresh
     * indicator.
     */
    private final BarcodeIndicator indicator = new BarcodeIndicator(RuntimeEnvironment.getApplication());

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void outlinesTheLocatedBarcode() {
        indicator.setLineWidth(4);
        indicator.setLocation(QUAD);
        Bitmap bitmap = draw();
        // The default outline colour is opaque rgb(57, 192, 204), and a middle point of the left,
        // right and top edges must carry it exactly.
        assertEquals(Color.rgb(57, 192, 204), bitmap.getPixel(50, 100));
        assertEquals(Color.rgb(57, 192, 204), bitmap.getPixel(150, 100));
        assertEquals(Color.rgb(57, 192, 204), bitmap.getPixel(100, 55));
        // Only the edges are stroked: the centre and a point 6 px inside the left edge stay fully
        // transparent at width 4.
        assertEquals(0, bitmap.getPixel(100, 100));
        assertEquals(0, bitmap.getPixel(56, 100));

        // The new recognized colour applies, and a 14 px line reaches x = 56, which the 4 px line
        // did not.
        indicator.setRecognizedColor(Color.MAGENTA);
        indicator.setLineWidth(14);
        assertEquals(Color.MAGENTA, draw().getPixel(56, 100));
    }

    @Test
    public void hiddenOrUnlocatedIndicatorDrawsNothing() {
        // All-transparent reference; sameAs compares every pixel against it.
        Bitmap empty = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        indicator.setLocation(QUAD);
        indicator.setVisible(false);
        assertTrue(draw().sameAs(empty));

        // Visible again with the same location, something is drawn, so the blank result above came
        // from the hidden flag alone.
        indicator.setVisible(true);
        assertFalse(draw().sameAs(empty));
        indicator.setLocation(null);
        assertTrue(draw().sameAs(empty));
    }
}
