package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class SbGalaxyCorePlusProfile extends SbDeviceProfile {

    public SbGalaxyCorePlusProfile(Context context) {
        super(context);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters camParams, float exposureBias) {
        // The requested bias cannot go below the profile minimum, which is 0 here.
        setExposureTargetBias(camParams, Math.max(getMinExposureTargetBias(), exposureBias));
        setPreviewFrameRate(camParams, 30000, false);
    }

    /**
     * Select the supported FPS range with the highest upper bound not above the given maximum,
     * among the ranges whose lower bound is below 16fps, and apply it.
     *
     * @param camParams The camera parameters to setup.
     * @param framerate The maximum upper bound, in frames per 1000 seconds.
     * @param ignoreLowerBound Unused.
     */
    protected static void setPreviewFrameRate(Camera.Parameters camParams, int framerate, boolean ignoreLowerBound) {
        // Example with ranges [15000,30000] and [10000,24000]: 15000 is below the 16000 limit, so
        // [15000,30000] is chosen, while a [20000,30000] range would be skipped.
        List<int[]> fpsRanges = camParams.getSupportedPreviewFpsRange();
        if (fpsRanges.size() == 0) {
            return;
        }

        int[] previousRange = null;

        for (int[] range : fpsRanges) {
            // only accept ranges whose lower bound is below 16fps
            if (range[1] <= framerate && range[0] < 16000
                    // And pick the highest range
                    && (previousRange == null || range[1] > previousRange[1] ||
                          // if the upper bound is equal, pick the one with the higher lower bound
                        range[1] == previousRange[1] && range[0] > previousRange[0])) {
                previousRange = range;
            }
        }
        // If no range qualifies, nothing is set; there is no fallback to the unrestricted
        // selection.
        if (previousRange != null) {
            camParams.setPreviewFpsRange(previousRange[0], previousRange[1]);
        }
    }
}
