package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbStandardProfile extends SbDeviceProfile {

    public SbStandardProfile(final Context context, boolean disableTorch, boolean disableContinuous,
            boolean disableMacro, float minExposureTargetBias, boolean customMeteringAndFocusAreaSupported) {
        super(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias,
                customMeteringAndFocusAreaSupported);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters camParams, float exposureBias) {
        // minExposureTargetBias is -1 for S3, S4 and S6 models and 0 otherwise (subclasses pass
        // their own), so this max never raises the caller's request above that floor.
        setExposureTargetBias(camParams, Math.max(getMinExposureTargetBias(), exposureBias));
        setHighestAvailablePreviewFrameRate(camParams, 30000, false);
    }
}
