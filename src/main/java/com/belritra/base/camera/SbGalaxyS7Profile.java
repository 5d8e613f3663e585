/*
 * Sets two vendor parameter keys on, disables macro through the constructor, floors the exposure
 * bias at 0.0 and picks the highest preview fps range up to 30000.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbGalaxyS7Profile extends SbDeviceProfile {
    SbGalaxyS7Profile(final Context context) {
        super(context, false, false, true, 0.0f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters camParams, float exposureBias) {
        camParams.flatten();
        camParams.set("phase-af", "on");
        camParams.set("dynamic-range-control", "on");
        setExposureTargetBias(camParams, Math.max(getMinExposureTargetBias(), exposureBias));
        setHighestAvailablePreviewFrameRate(camParams, 30000, false);
    }
}
