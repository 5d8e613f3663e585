/*
 * Checks SbDeviceProfile.create and the profiles it returns under Robolectric. It covers the class
 * and minimum exposure target bias each model string gets, the flags of standard models, and how
 * setupCameraParameters turns a bias into an exposure compensation index and picks a preview fps
 * range. It also covers vendor keys, the torch flash mode, camera lookup by facing, tablet
 * detection, the texture view flags and the model predicates. Camera parameters come from the
 * shadow camera, with shared exposure and flash keys plus fps ranges chosen per test.
 */
package com.belritra.base.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SbDeviceProfileTest {
    /**
     * With an exposure step of 0.5 and indices -4 to 4, a bias b becomes index b / 0.5 before
     * clamping. Torch is listed so the torch fallbacks can be tested by narrowing this key.
     */
    private static final String PARAMS = "exposure-compensation-step=0.5;min-exposure-compensation=-4;"
            + "max-exposure-compensation=4;flash-mode-values=off,on,torch";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The force flags are static and would carry over into later tests, so each test ends with
     * both cleared.
     */
    @After
    public void resetForceFlags() {
        SbDeviceProfile.FORCE_TEXTURE_VIEW = false;
        SbDeviceProfile.FORCE_SURFACE_VIEW = false;
    }

    private static Camera.Parameters params(String fpsRanges) {
        Camera.Parameters parameters = Camera.open().getParameters();
        // unflatten merges these keys into the shadow camera's defaults. fpsRanges must be a list
        // of (min,max) pairs in thousandths of a frame per second.
        parameters.unflatten(PARAMS + ";preview-fps-range-values=" + fpsRanges);
        return parameters;
    }

    /**
     * Creates the model's profile and applies it with the given bias in one step, changing the
     * parameters in place.
     */
    private SbDeviceProfile tuned(String model, Camera.Parameters parameters, float exposureBias) {
        SbDeviceProfile profile = SbDeviceProfile.create(context, model);
        profile.setupCameraParameters(parameters, exposureBias);
        return profile;
    }

    /**
     * Reads the chosen preview range as {min, max}.
     */
    private static int[] fps(Camera.Parameters parameters) {
        int[] range = new int[2];
        parameters.getPreviewFpsRange(range);
        return range;
    }

    private int[] chosenFps(String model, String fpsRanges) {
        Camera.Parameters parameters = params(fpsRanges);
        tuned(model, parameters, 0f);
        return fps(parameters);
    }

    @Test
    public void createGivesEachModelItsProfileInOrder() {
        // Each row holds a model string, the expected profile class and the expected minimum
        // exposure target bias. For example, i9000 and SM-G388F share a class but get -1 and -2,
        // and lower-case nexus 5 and Nexus 6P both get the Nexus 5 profile.
        String[][] expected = {
                {"SM-T320", "SbGalaxyTabProProfile", "-1.0"},
                {"SM-G388F", "SbXcover3Profile", "-2.0"},
                {"i9000", "SbXcover3Profile", "-1.0"},
                {"SM-G900F", "SbGalaxySxProfile", "-1.0"},
                {"SM-G350E", "SbGalaxyCorePlusProfile", "0.0"},
                {"Glass 1", "SbGlassProfile", "0.0"},
                {"nexus 5", "SbNexus5Profile", "-1.0"},
                {"Nexus 6P", "SbNexus5Profile", "-1.0"},
                {"SM-G930F", "SbGalaxyS7Profile", "0.0"},
                {"Pixel 7", "SbStandardProfile", "0.0"},
        };
        // The model is the assertion message so a failure names its row; the delta 0 demands exact
        // biases.
        for (String[] row : expected) {
            SbDeviceProfile profile = SbDeviceProfile.create(context, row[0]);
            assertEquals(row[0], row[1], profile.getClass().getSimpleName());
            assertEquals(row[0], Float.parseFloat(row[2]), profile.getMinExposureTargetBias(), 0f);
        }
    }

    @Test
    public void standardBranchComputesItsFlagsFromTheModel() {
        // Pixel 7 matches no special model, so it shows the standard defaults: continuous and
        // macro disabled, custom metering and focus areas supported.
        SbDeviceProfile plain = SbDeviceProfile.create(context, "Pixel 7");
        assertTrue(plain.isContinuousDisabled());
        assertTrue(plain.isMacroDisabled());
        assertTrue(plain.isCustomMeteringAndFocusAreaSupported());

        // Models such as SM-J500F, Moto G (4) and Nexus 4 turn some of these flags off.
        SbDeviceProfile j5 = SbDeviceProfile.create(context, "SM-J500F");
        assertFalse(j5.isContinuousDisabled());
        assertFalse(j5.isCustomMeteringAndFocusAreaSupported());
        assertFalse(SbDeviceProfile.create(context, "Moto G (4)").isContinuousDisabled());
        assertFalse(SbDeviceProfile.create(context, "Nexus 4").isCustomMeteringAndFocusAreaSupported());

        // GT-I9300 gets a -1 floor, where Pixel 7 gets 0.
        assertEquals(-1f, SbDeviceProfile.create(context, "GT-I9300").getMinExposureTargetBias(), 0f);

        Camera.Parameters parameters = params("(15000,30000)");
        // GT-P1000 answers off even though torch is listed, while Pixel 7 picks torch from the
        // same parameters.
        assertEquals("off", SbDeviceProfile.create(context, "GT-P1000").getFlashModeForTorch(parameters));
        assertEquals("torch", plain.getFlashModeForTorch(parameters));
    }

    @Test
    public void setupCameraParametersSetsExposureAndHighestFpsRange() {
        // Bias 1.0 over step 0.5 gives index 2. Of the four ranges, the one ending at 60000 is
        // passed over, and (15000,30000) wins over (7000,30000) and (15000,15000).
        Camera.Parameters parameters = params("(15000,15000),(7000,30000),(15000,30000),(24000,60000)");
        tuned("Pixel 7", parameters, 1.0f);
        assertEquals(2, parameters.getExposureCompensation());
        assertArrayEquals(new int[] {15000, 30000}, fps(parameters));
    }

    @Test
    public void exposureIsRoundedAndClampedToTheFloorAndDeviceRange() {
        Camera.Parameters parameters = params("(15000,30000)");
        // 0.75 / 0.5 = 1.5 rounds to 2, and -1 is lifted to Pixel 7's floor of 0. A bias of 10
        // gives 20, clamped to the maximum 4, and on SM-G388F -3 is lifted to its -2 floor, giving
        // -4.
        tuned("Pixel 7", parameters, 0.75f);
        assertEquals(2, parameters.getExposureCompensation());
        tuned("Pixel 7", parameters, -1.0f);
        assertEquals(0, parameters.getExposureCompensation());
        tuned("Pixel 7", parameters, 10.0f);
        assertEquals(4, parameters.getExposureCompensation());
        tuned("SM-G388F", parameters, -3.0f);
        assertEquals(-4, parameters.getExposureCompensation());
    }

    @Test
    public void noRangeUnderTheMaximumLeavesFpsUnchanged() {
        // The only range ends at 60000, so the range set beforehand is expected to stay.
        Camera.Parameters parameters = params("(24000,60000)");
        parameters.setPreviewFpsRange(24000, 60000);
        tuned("Pixel 7", parameters, 0f);
        assertArrayEquals(new int[] {24000, 60000}, fps(parameters));
    }

    @Test
    public void corePlusTakesOnlyRangesStartingUnder16Fps() {
        // Only (15000,24000) and (10000,24000) start under 16000, and (15000,24000) is expected;
        // (20000,30000) is left out despite its higher end.
        assertArrayEquals(new int[] {15000, 24000},
                chosenFps("SM-G350E", "(20000,30000),(15000,24000),(10000,24000)"));
    }

    @Test
    public void nexus5PrefersSevenToThirtyThenLowestStartAtThirtyThenGenericChoice() {
        // (7000,30000) wins when present. Otherwise the lowest start among ranges ending at 30000
        // wins, here 10000. With only (30000,30000) and (5000,24000), (30000,30000) is expected.
        assertArrayEquals(new int[] {7000, 30000}, chosenFps("Nexus 5", "(15000,30000),(7000,30000),(5000,30000)"));
        assertArrayEquals(new int[] {10000, 30000}, chosenFps("Nexus 5", "(15000,30000),(10000,30000),(5000,24000)"));
        assertArrayEquals(new int[] {30000, 30000}, chosenFps("Nexus 5", "(30000,30000),(5000,24000)"));
    }

    @Test
    public void vendorProfilesSetTheirKeys() {
        Camera.Parameters parameters = params("(15000,30000)");
        // The Galaxy S7 profile sets the phase-af and dynamic-range-control keys to on.
        tuned("SM-G930F", parameters, 0f);
        assertEquals("on", parameters.get("phase-af"));
        assertEquals("on", parameters.get("dynamic-range-control"));

        parameters = params("(15000,30000)");
        // The Galaxy Tab Pro profile zeroes sharpness and contrast and disables mce. It also lifts
        // bias -3 to its -1 floor, giving index -2.
        tuned("SM-T320", parameters, -3.0f);
        assertEquals("0", parameters.get("sharpness"));
        assertEquals("disable", parameters.get("mce"));
        assertEquals("0", parameters.get("contrast"));
        assertEquals(-2, parameters.getExposureCompensation());
    }

    @Test
    public void flashModeForTorchPrefersTorchThenOn() {
        SbDeviceProfile profile = SbDeviceProfile.create(context, "Pixel 7");
        Camera.Parameters parameters = params("(15000,30000)");
        // The fallback order is torch, then on, then off; off is also returned when the
        // flash-mode-values key is missing.
        assertEquals("torch", profile.getFlashModeForTorch(parameters));
        parameters.set("flash-mode-values", "off,on");
        assertEquals("on", profile.getFlashModeForTorch(parameters));
        parameters.set("flash-mode-values", "off");
        assertEquals("off", profile.getFlashModeForTorch(parameters));
        parameters.remove("flash-mode-values");
        assertEquals("off", profile.getFlashModeForTorch(parameters));
    }

    @Test
    public void camerasAreFoundByFacing() {
        // No camera infos are registered yet, so the facing checks are false and getFrontCamera
        // returns -1.
        SbDeviceProfile none = SbDeviceProfile.create(context, "Pixel 7");
        assertFalse(none.hasBackCamera());
        assertFalse(none.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        assertEquals(-1, none.getFrontCamera());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Cameras are registered before create, and the profile built afterwards sees them. With
        // front cameras at ids 0 and 2, id 0 is returned.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        ShadowCamera.addCameraInfo(2, front);

        SbDeviceProfile profile = SbDeviceProfile.create(context, "Pixel 7");
        assertTrue(profile.hasFrontCamera());
        assertTrue(profile.hasBackCamera());
        assertTrue(profile.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
        assertEquals(0, profile.getFrontCamera());
        assertEquals(1, profile.getBackCamera());
    }

    @Test
    @Config(qualifiers = "xlarge-mdpi")
    public void tabletNeedsALargeScreenAndATabletDensity() {
        // A tablet needs both xlarge size and mdpi density here; xxhdpi or a normal-size screen
        // fails. Each check builds a new Activity so the changed qualifiers apply.
        assertTrue(SbDeviceProfile.create(newActivity(), "Pixel 7").isTablet());
        RuntimeEnvironment.setQualifiers("xlarge-xxhdpi");
        assertFalse(SbDeviceProfile.create(newActivity(), "Pixel 7").isTablet());
        RuntimeEnvironment.setQualifiers("normal-mdpi");
        assertFalse(SbDeviceProfile.create(newActivity(), "Pixel 7").isTablet());
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void textureViewFollowsTheForceFlags() {
        SbDeviceProfile profile = SbDeviceProfile.create(context, "Pixel 7");
        // Texture view is the default for Pixel 7. FORCE_SURFACE_VIEW turns it off, and
        // FORCE_TEXTURE_VIEW wins when both are set. The same profile is asked again each time, so
        // the flags are read at call time.
        assertTrue(profile.shouldUseTextureView());
        SbDeviceProfile.FORCE_SURFACE_VIEW = true;
        assertFalse(profile.shouldUseTextureView());
        SbDeviceProfile.FORCE_TEXTURE_VIEW = true;
        assertTrue(profile.shouldUseTextureView());
    }

    @Test
    public void modelPredicatesMatchTheirModels() {
        // Matching ignores case for Nexus 6 but excludes Nexus 6P. A SAMSUNG- prefix is accepted,
        // and GT-N7100 is not matched as a Note one model.
        assertTrue(SbDeviceProfile.isNexus6("NEXUS 6"));
        assertFalse(SbDeviceProfile.isNexus6("Nexus 6P"));
        assertTrue(SbDeviceProfile.isGalaxyJ7("SM-G3508"));
        assertTrue(SbDeviceProfile.isGalaxyS6Edge("SAMSUNG-SM-G928T"));
        assertTrue(SbDeviceProfile.isGalaxyNoteOne("SAMSUNG-SGH-I717"));
        assertFalse(SbDeviceProfile.isGalaxyNoteOne("GT-N7100"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void displaySizeIsTheDefaultDisplaysInPixels() {
        // 360 x 640 dp at xhdpi's density 2 gives 720 x 1280 pixels.
        assertEquals(new Point(720, 1280), SbDeviceProfile.getDisplaySize(context));
    }

    @Test
    public void defaultResolutionStrategyIsTheLegacyOne() {
        // assertSame on the class requires exactly the legacy strategy, not a subclass.
        assertSame(SbLegacyResolutionStrategy.class,
                SbDeviceProfile.create(context, "Pixel 7").createDefaultResolutionStrategy().getClass());
    }
}
