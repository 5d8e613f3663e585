/*
 * Standard camera profile with fixed settings and a minimum exposure target bias of -1.
 */
package com.belritra.base.camera;

import android.content.Context;

public class SbGalaxySxProfile extends SbStandardProfile {
    SbGalaxySxProfile(final Context context) {
        super(context, false, false, false, -1.0f, true);
    }
}
