/*
 * Disables continuous mode and floors exposure bias at -1.0 through the constructor, then sets
 * vendor sharpness, mce and contrast keys and picks the highest preview fps range up to 30000.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbGalaxyTabProProfile extends SbDeviceProfile {

    public SbGalaxyTabProProfile(Context context) {
        super(context, false, true, false, -1.0f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters camParams, float exposureBias) {
        camParams.set("sharpness", 0);
        camParams.set("mce", "disable");
        camParams.set("contrast", 0);
        setExposureTargetBias(camParams, Math.max(getMinExposureTargetBias(), exposureBias));
        setHighestAvailablePreviewFrameRate(camParams, 30000, false);
    }
}
