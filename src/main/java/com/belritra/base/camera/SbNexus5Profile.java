/*
 * Disables continuous mode and floors exposure bias at -1.0 through the constructor, then picks a
 * preview fps range: exactly [7000,30000] if listed, else the lowest lower bound among ranges
 * ending at 30000, else the base helper's choice.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbNexus5Profile extends SbDeviceProfile {
    SbNexus5Profile(Context context) {
        super(context, false, true, false, -1.0f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters camParams, float exposureBias) {
        setExposureTargetBias(camParams, Math.max(getMinExposureTargetBias(), exposureBias));

        // Try to find range [7, 30].
        for (int[] range : camParams.getSupportedPreviewFpsRange()) {
            // An exact [7000,30000] match wins immediately and skips both later searches.
            if (range[0] == 7000 && range[1] == 30000) {
                camParams.setPreviewFpsRange(7000, 30000);
                return;
            }
        }

        // If not found, find the range with a higher bound at 30fps and the smallest lower bound.
        int[] previousRange = null;
        // Starting at 30000 with a strict < means a [30000,30000] range is never picked here;
        // given [15000,30000] and [10000,30000], the result is [10000,30000].
        int lowerBound = 30000;
        for (int[] range : camParams.getSupportedPreviewFpsRange()) {
            if (range[0] < lowerBound && range[1] == 30000) {
                previousRange = range;
                lowerBound = range[0];
            }
        }

        if (previousRange != null) {
            camParams.setPreviewFpsRange(previousRange[0], previousRange[1]);
        } else {
            // Reached when no range has an upper bound of exactly 30000 and a lower one below it,
            // for example only [30000,30000] or [15000,24000].
            setHighestAvailablePreviewFrameRate(camParams, 30000, false);
        }
    }
}
