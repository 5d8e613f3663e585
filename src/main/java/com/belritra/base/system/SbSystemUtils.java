package com.belritra.base.system;

import android.content.Context;
import android.view.WindowManager;

public final class SbSystemUtils {

    /**
     * Convert density-independent pixels to pixels of the current display, rounded.
     */
    public static int pxFromDp(final Context context, int dp) {
        // Halves round up: at density 1.5, 3 dp is 4.5 and becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The rotation of the default display in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, a quarter turn each.
        return wm.getDefaultDisplay().getRotation() * 90;
    }
}
