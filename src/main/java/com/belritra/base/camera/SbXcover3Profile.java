/*
 * Standard camera profile with fixed settings; the caller supplies its minimum exposure target
 * bias as an int.
 */
package com.belritra.base.camera;

import android.content.Context;

public class SbXcover3Profile extends SbStandardProfile {
    SbXcover3Profile(final Context context, int minExposureTargetBias) {
        super(context, false, false, false, minExposureTargetBias, true);
    }
}
