/*
 * Maps a device model string to a profile subclass that holds per-model camera settings, and gives
 * callers camera ids, the torch flash mode, the texture-view choice and helpers that subclasses
 * use for exposure and preview frame rate. create tests the model against the static matchers in
 * order and builds one profile. Every constructor ends in the six-argument one, which looks up the
 * first front and back camera ids and the tablet flag once and stores the flags passed in. Callers
 * then read these through getters and pass Camera.Parameters to setupCameraParameters, which
 * subclasses implement with setExposureTargetBias and a frame-rate helper.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

public abstract class SbDeviceProfile {

    /**
     * Create an instance of SbDeviceProfile that corresponds to the given model.
     *
     * @param model
     *      the device model
     * @return
     *      a concrete instance of SbDeviceProfile with specialized parameters for the given model
     */
    public static SbDeviceProfile create(final Context context, String model) {
        // Branches are tested top to bottom and the first match wins, so a model accepted by two
        // matchers gets the earlier profile; reordering changes results. model is dereferenced at
        // once, so it must not be null.
        if (model.startsWith("SM-T320")) {
            return new SbGalaxyTabProProfile(context);
        } else if (model.startsWith("SM-G388")) {
            // Samsung Galaxy Xcover 3
            return new SbXcover3Profile(context, -2);
        } else if (model.startsWith("i9000")) {
            // Samsung Galaxy S I9000
            return new SbXcover3Profile(context, -1);
        } else if (isGalaxyS5Like(model)) {
            return new SbGalaxySxProfile(context);
        } else if (isGalaxyCorePlus(model)) {
            return new SbGalaxyCorePlusProfile(context);
        } else if (isGlass(model)) {
            return new SbGlassProfile(context);
        } else if (isNexus5(model) || isNexus6P(model)) {
            return new SbNexus5Profile(context);
        } else if (isGalaxyS7(model)) {
            return new SbGalaxyS7Profile(context);
        } else {
            // Torch is disabled for two exact names and one prefix; for these models
            // getFlashModeForTorch returns FLASH_MODE_OFF whatever the hardware lists.
            boolean disableTorch = model.equals("GT-P1000") || //
                    model.equals("HTC One X") || //
                    model.startsWith("SM-G355");

            // Continuous mode is disabled for every model reaching this branch except those
            // isGalaxyJ5 accepts and one exact model string.
            boolean disableContinuous = !isGalaxyJ5(model) && !model.equals("Moto G (4)");
            // Macro is disabled for all models that fall through to the standard profile.
            boolean disableMacro = true;
            float minExposureTargetBias = 0.0f;
            // Lower the minimum exposure target bias by one level on these Galaxy models.
            if (isGalaxyS3(model) || isGalaxyS4(model) || isGalaxyS5Like(model) || isGalaxyS6(model)) {
                // This floor is applied by SbStandardProfile through Math.max, so a requested bias
                // of -2.0 becomes -1.0 on these models and 0.0 on the rest.
                minExposureTargetBias = -1.0f;
            }

            // Models matched here report false from isCustomMeteringAndFocusAreaSupported; every
            // other model in this branch reports true.
            boolean customMeteringAndFocusAreaSupported = !(isGalaxyJ5(model) || isNexus4(model) || isGalaxyNote5(model));

            return new SbStandardProfile(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias,
                    customMeteringAndFocusAreaSupported);
        }
    }

    /**
     * Set once in the constructor from isTabletDevice and never recomputed.
     */
    private boolean mIsTablet = false;

    private boolean mDisableTorch = false;

    private boolean mDisableContinuous = false;

    private boolean mDisableMacro = false;

    /**
     * Lower limit on the exposure bias; subclasses pass the larger of this and the requested bias
     * to setExposureTargetBias.
     */
    private float mMinExposureTargetBias = 0.0f;

    /**
     * Protected so subclasses can change it after construction; the constructor always overwrites
     * the default with its argument.
     */
    protected boolean mCustomMeteringAndFocusAreaSupported = true;

    /**
     * Runs as a field initializer, before the constructor body; true only on API 14 or later when
     * isCyanogenMod returns false.
     */
    private boolean mUseTextureView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isCyanogenMod();

    /**
     * Camera id from getFirstFrontCamera, or -1 when none was found; hasFrontCamera tests for a
     * non-negative id.
     */
    private int mFrontCamera;

    private int mBackCamera;

    /**
     * Shorter constructors forward with defaults: torch, continuous and macro enabled, bias floor
     * 0.0, and custom metering and focus areas supported.
     */
    SbDeviceProfile(final Context context) {
        this(context, false, false, false, 0.0f);
    }

    SbDeviceProfile(final Context context, boolean disableContinuous) {
        this(context, false, disableContinuous, false, 0.0f);
    }

    SbDeviceProfile(final Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro,
                    float minExposureTargetBias) {
        this(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias, true);
    }

    SbDeviceProfile(final Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro,
                    float minExposureTargetBias, boolean customMeteringAndFocusAreaSupported) {
        // Camera ids are looked up once per profile here; later getters only return the stored
        // values.
        this.mFrontCamera = getFirstFrontCamera();
        this.mBackCamera = getFirstBackCamera();
        // isTabletDevice casts the context to Activity, so profiles must be built with an Activity
        // context.
        this.mIsTablet = isTabletDevice(context);
        this.mDisableTorch = disableTorch;
        this.mDisableContinuous = disableContinuous;
        this.mDisableMacro = disableMacro;
        this.mMinExposureTargetBias = minExposureTargetBias;
        this.mCustomMeteringAndFocusAreaSupported = customMeteringAndFocusAreaSupported;
    }

    /**
     * Because && binds tighter than ||, this is true when the default allows a texture view and
     * FORCE_SURFACE_VIEW is false, or when on API 14 or later FORCE_TEXTURE_VIEW is true; with
     * both flags set, FORCE_TEXTURE_VIEW wins.
     */
    final boolean shouldUseTextureView() {
        return mUseTextureView && !FORCE_SURFACE_VIEW
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && FORCE_TEXTURE_VIEW;
    }

    // Force the use of a texture view or a surface view.
    public static boolean FORCE_TEXTURE_VIEW = false;
    /**
     * Mutable statics read on each shouldUseTextureView call, so setting one affects every profile
     * from then on.
     */
    public static boolean FORCE_SURFACE_VIEW = false;

    /**
     * Setup various camera parameters that are specific to the current camera device.
     *
     * @param parameters
     *      the camera parameters
     * @param exposureBias
     *      the requested exposure target bias
     */
    public abstract void setupCameraParameters(Camera.Parameters parameters, float exposureBias);

    /**
     * Return the resolution strategy default for the given platform.
     * @return
     *  The resolution strategy.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        // Subclasses may override this to supply a different strategy.
        return new SbLegacyResolutionStrategy();
    }

    private boolean isCyanogenMod() {
        return System.getProperty("os.version").contains("cyanogenmod")
                || Build.HOST.contains("cyanogenmod");
    }

    public static boolean isNexus4(String model) {
        return model.equals("Nexus 4");
    }

    public static boolean isGalaxyJ7(String model) {
        return model.startsWith("SM-J70") || model.startsWith("SM-G3508") || model.startsWith("SM-J71");
    }

    public static boolean isGalaxyS7(String model) {
        return model.startsWith("SM-G930") || model.startsWith("SM-G935") || model.equals("SAMSUNG-SM-G891")
                || model.startsWith("SAMSUNG-SM-G935");
    }

    public static boolean isGalaxyJ5(String model) {
        return model.startsWith("SM-J50") || model.startsWith("SM-J51");
    }

    public static boolean isNexus5(String model) {
        return model.equalsIgnoreCase("Nexus 5");
    }

    public static boolean isNexus6P(String model) {
        return model.equalsIgnoreCase("Nexus 6P");
    }

    public static boolean isNexus6(String model) {
        return model.equalsIgnoreCase("Nexus 6");
    }

    public static boolean isGalaxyS3(String model) {
        // Exact, case-insensitive matches against a fixed list, unlike the prefix matchers, so a
        // new variant string must be added explicitly.
        return model.equalsIgnoreCase("SGH-T999") || model.equalsIgnoreCase("SCH-I535")
                || model.equalsIgnoreCase("SPH-L710T") || model.equalsIgnoreCase("SGH-I748")
                || model.equalsIgnoreCase("Gravity") || model.equalsIgnoreCase("SCH-L710")
                || model.equalsIgnoreCase("SPH-L710") || model.equalsIgnoreCase("SC-06D")
                || model.equalsIgnoreCase("GravityQuad") || model.equalsIgnoreCase("SHV-E210S")
                || model.equalsIgnoreCase("SCH-R530M") || model.equalsIgnoreCase("GT-I9300T")
                || model.equalsIgnoreCase("SHV-E210K") || model.equalsIgnoreCase("GT-I9300")
                || model.equalsIgnoreCase("SCH-S968C") || model.equalsIgnoreCase("GT-I9305")
                || model.equalsIgnoreCase("SGH-T999N") || model.equalsIgnoreCase("SHV-E210L")
                || model.equalsIgnoreCase("SCH-I939") || model.equalsIgnoreCase("SGH-T999V")
                || model.equalsIgnoreCase("SCH-R530C") || model.equalsIgnoreCase("SC-03E")
                || model.equalsIgnoreCase("SCH-S960L") || model.equalsIgnoreCase("SGH-T999L")
                || model.equalsIgnoreCase("SCH-R530U") || model.equalsIgnoreCase("SGH-I747M")
                || model.equalsIgnoreCase("GT-I9308") || model.equalsIgnoreCase("GT-I9305T")
                || model.equalsIgnoreCase("SCH-I939D") || model.equalsIgnoreCase("SCH-R530X")
                || model.equalsIgnoreCase("SAMSUNG-SGH-I747") || model.equalsIgnoreCase("SHW-M440S")
                || model.equalsIgnoreCase("SCH-I535PP") || model.equalsIgnoreCase("GT-I9305N");
    }

    public static boolean isGalaxyS4(String model) {
        return model.equalsIgnoreCase("GT-I9500") || model.equalsIgnoreCase("GT-I9502")
                || model.equalsIgnoreCase("GT-I9505") || model.equalsIgnoreCase("SC-04E")
                || model.equalsIgnoreCase("SCH-I545") || model.equalsIgnoreCase("SCH-I959")
                || model.equalsIgnoreCase("SCH-R970") || model.equalsIgnoreCase("SGH-I337")
                || model.equalsIgnoreCase("SGH-M919") || model.equalsIgnoreCase("SHV-E300K")
                || model.equalsIgnoreCase("SHV-E300S") || model.equalsIgnoreCase("SPH-L720");
    }

    public static boolean isGalaxyS5(String model) {
        return model.startsWith("SM-G900") || model.startsWith("GT-I9600");
    }

    public static boolean isGalaxyS5Like(String model) {
        return isGalaxyS5(model) || model.equalsIgnoreCase("SAMSUNG-SM-G870A")
                || model.startsWith("SM-G870") || model.startsWith("SM-G800")
                || model.equalsIgnoreCase("SAMSUNG-SM-G800A");
    }

    public static boolean isGalaxyS6(String model) {
        return model.startsWith("SM-G925") || model.startsWith("SM-G920")
                || model.equalsIgnoreCase("SCV31") || model.equalsIgnoreCase("SAMSUNG-SM-G925A")
                || model.equalsIgnoreCase("404SC") || model.equalsIgnoreCase("SAMSUNG-SM-G920AZ")
                || model.equalsIgnoreCase("SAMSUNG-SM-G920A")
                || model.equalsIgnoreCase("SAMSUNG-SM-G890A");
    }

    public static boolean isGalaxyS6Edge(String model) {
        return model.startsWith("SM-G925") || model.equalsIgnoreCase("404SC")
                || model.startsWith("SM-G928") || model.startsWith("SM-G987")
                || model.startsWith("SAMSUNG-SM-G928");
    }

    public static boolean isGalaxyNote5(String model) {
        return model.startsWith("SM-N920");
    }

    public static boolean isGalaxyCorePlus(String model) {
        return model.startsWith("SM-G350");
    }

    public static boolean isGlass(String model) {
        return model.startsWith("Glass");
    }

    public boolean hasFrontCamera() {
        return mFrontCamera >= 0;
    }

    public int getFrontCamera() {
        return mFrontCamera;
    }

    public int getBackCamera() {
        return mBackCamera;
    }

    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return mMinExposureTargetBias;
    }

    public boolean hasCamera(int position) {
        // Any position other than CAMERA_FACING_BACK is treated as a request for the front camera.
        return position == Camera.CameraInfo.CAMERA_FACING_BACK ? hasBackCamera() : hasFrontCamera();
    }

    private static int getFirstFrontCamera() {
        // Below API 9 the camera-info calls are unavailable, so -1 is returned without querying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return -1;
        }
        // Scans ids from 0 and returns the first front-facing one; an exception for one id is
        // printed and the scan moves on, ending with -1 if nothing matches.
        for (int id = 0, n = Camera.getNumberOfCameras(); id < n; ++id) {
            try {
                Camera.CameraInfo ci = new Camera.CameraInfo();
                Camera.getCameraInfo(id, ci);
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return id;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static int getFirstBackCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return -1;
        }
        // Same scan as getFirstFrontCamera, looking for the back-facing camera instead.
        for (int id = 0, n = Camera.getNumberOfCameras(); id < n; ++id) {
            try {
                Camera.CameraInfo ci = new Camera.CameraInfo();
                Camera.getCameraInfo(id, ci);
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return id;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static boolean isTabletDevice(final Context activityContext) {
        // The >= comparison counts both large and xlarge screen layouts.
        boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (device_large) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) activityContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Only medium, high, TV and xhigh densities qualify, so a large-layout screen at 320
            // dpi counts as a tablet while one at 480 dpi does not.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }
        return false;
    }

    public String getFlashModeForTorch(Camera.Parameters cameraParameters) {
        if (mDisableTorch) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        final List<String> flashModes = cameraParameters.getSupportedFlashModes();
        // Since && binds tighter than ||, the result is OFF when the list is null or has neither
        // TORCH nor ON, otherwise TORCH if listed, else ON; for example a list of off and on
        // yields on.
        return flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                && !flashModes.contains(Camera.Parameters.FLASH_MODE_ON) ? Camera.Parameters.FLASH_MODE_OFF
                : flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_ON;
    }

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Raw pixel size of the default display as reported by Display.getWidth and getHeight.
        int width = display.getWidth();
        int height = display.getHeight();
        return new Point(width, height);
    }

    /**
     * Check whether the device seems to be a tablet or not.
     *
     * @return
     *      true if the device seems to be a tablet, false otherwise
     */
    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }

    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    public boolean isCustomMeteringAndFocusAreaSupported() {
        return mCustomMeteringAndFocusAreaSupported;
    }

    public static boolean isGalaxyNoteOne(String model) {
        // Some entries use endsWith, so a longer string ending in that code also matches, while
        // others need exact, case-sensitive equality.
        return model.startsWith("GT-N7000") || model.startsWith("GT-N7005")
                || model.startsWith("SHV-E160") || model.endsWith("SGH-I717")
                || model.equals("SC-05D") || model.endsWith("SGH-T879") || model.equals("GT-I9220")
                || model.equals("GT-I9228") || model.equals("SCH-I889");
    }

    /**
     * Select the supported FPS range with the highest upper bound not above the given maximum
     * (preferring the higher lower bound on ties) and apply it.
     *
     * @param camParams The camera parameters to setup.
     * @param maxFramerate The maximum upper bound, in frames per 1000 seconds.
     * @param ignoreLowerBound Whether to use the upper bound for both ends of the range.
     */
    protected static void setHighestAvailablePreviewFrameRate(Camera.Parameters camParams, int maxFramerate,
            boolean ignoreLowerBound) {
        List<int[]> fpsRanges = camParams.getSupportedPreviewFpsRange();
        // With no supported ranges the parameters are left unchanged.
        if (fpsRanges.size() == 0) {
            return;
        }
        int[] previousRange = null;
        for (int[] range : fpsRanges) {
            // Keeps the range with the highest upper bound not above maxFramerate, breaking ties
            // by the higher lower bound. With maxFramerate 30000 and ranges [15000,15000],
            // [7000,30000], [30000,30000], the first is taken, then replaced by [7000,30000] for
            // its higher upper bound, then by [30000,30000] for its higher lower bound on the tie.
            if (range[1] <= maxFramerate && (previousRange == null || range[1] > previousRange[1]
                    || (range[1] == previousRange[1] && range[0] > previousRange[0]))) {
                previousRange = range;
            }
        }
        // Still null when every upper bound exceeds maxFramerate; the parameters then stay as they
        // were.
        if (previousRange != null) {
            if (ignoreLowerBound) {
                // Pins the rate to the upper bound, for example [30000,30000] instead of
                // [7000,30000].
                camParams.setPreviewFpsRange(previousRange[1], previousRange[1]);
            } else {
                camParams.setPreviewFpsRange(previousRange[0], previousRange[1]);
            }
        }
    }

    protected static void setExposureTargetBias(Camera.Parameters camParams, float suggestedExposureTargetBias) {
        int minExposureCompensation = camParams.getMinExposureCompensation();
        int maxExposureCompensation = camParams.getMaxExposureCompensation();
        float step = camParams.getExposureCompensationStep();
        // Converts the bias into whole compensation steps, then clamps them to the camera's
        // limits. Example: bias -1.0 with step 0.5 gives -2; with limits [-4,4] it stays -2, with
        // a minimum of -1 it becomes -1.
        int suggestedStep = Math.round(suggestedExposureTargetBias / step);
        // insure that the value is within a reasonable range
        int theStep = Math.min(maxExposureCompensation, Math.max(minExposureCompensation, suggestedStep));
        camParams.setExposureCompensation(theStep);
    }
}
