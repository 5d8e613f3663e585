package com.belritra.recognition;

import android.graphics.Point;

/**
 * The four corners of a recognized barcode, in view pixels.
 */
public class Quadrilateral {
    public Point top_left;
    public Point top_right;
    public Point bottom_right;
    public Point bottom_left;

    /**
     * The fields keep the given Point objects, so later changes to those points move the corners.
     */
    public Quadrilateral(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        top_left = topLeft;
        top_right = topRight;
        bottom_right = bottomRight;
        bottom_left = bottomLeft;
    }
}
