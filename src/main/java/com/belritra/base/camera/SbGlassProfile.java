/*
 * Standard camera profile with fixed settings and a minimum exposure target bias of 0.
 */
package com.belritra.base.camera;

import android.content.Context;

public class SbGlassProfile extends SbStandardProfile {
    SbGlassProfile(final Context context) {
        super(context, false, false, false, 0.0f, true);
    }
}
