/*
 * Reads its inputs from system properties, each with a default, so a plain test run also works.
 * The camera parameters are merged from a flattened string, the model's profile tunes them with
 * the bias, and the results are printed. The corner list becomes a Quadrilateral that a
 * BarcodeIndicator draws over a ViewFinder sized to the 480 x 800 bitmap.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;

import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.recognition.Quadrilateral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Plays the part of a barcode picker's camera and view code: tunes the camera for a device model,
 * then draws the viewfinder and a recognized barcode's outline into a PNG. Run it with
 * {@code mvn -B test -Dtest=PickerExample -Dmodel=... -Dparams=... -Dbias=... -Dcorners=... -Dout=...}.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String model = System.getProperty("model", "SM-G900F");
        // The bias is parsed as a float; a malformed value fails the run with a
        // NumberFormatException.
        float bias = Float.parseFloat(System.getProperty("bias", "-1.5"));
        // Four x,y pairs separated by semicolons, in the top-left, top-right, bottom-right,
        // bottom-left order that the Quadrilateral constructor takes.
        String[] corners = System.getProperty("corners", "150,350;330,330;340,450;140,440").split(";");
        // Made absolute so that getParentFile below has a directory even when only a bare file
        // name is given.
        File out = new File(System.getProperty("out", "target/picker-example.png")).getAbsoluteFile();

        // Runs under Robolectric, whose shadow camera supplies the parameters object.
        Camera.Parameters parameters = Camera.open().getParameters();
        // unflatten merges the semicolon-separated key=value pairs into the parameters. The
        // default gives an exposure step of 0.5 over indices -4 to 4, two fps ranges and three
        // flash modes.
        parameters.unflatten(System.getProperty("params", "exposure-compensation-step=0.5;"
                + "min-exposure-compensation=-4;max-exposure-compensation=4;"
                + "preview-fps-range-values=(15000,15000),(7000,30000);flash-mode-values=off,on,torch"));
        // Going by the expectations in SbDeviceProfileTest, SM-G900F has a bias floor of -1. The
        // default -1.5 is therefore lifted to -1 and set as compensation index -1 / 0.5 = -2.
        SbDeviceProfile profile = SbDeviceProfile.create(context, model);
        profile.setupCameraParameters(parameters, bias);
        System.out.println("profile: " + profile.getClass().getSimpleName());
        System.out.println("parameters: " + parameters.flatten());
        // Reports which flash mode the profile would use for torch, given the flash modes listed
        // in the parameters.
        System.out.println("torch flash mode: " + profile.getFlashModeForTorch(parameters));

        Point[] points = new Point[4];
        // Each entry must hold two integers, and spaces around them are trimmed. Fewer than four
        // entries end the run with an ArrayIndexOutOfBoundsException, and extra entries are
        // ignored.
        for (int i = 0; i < 4; i++) {
            String[] xy = corners[i].split(",");
            points[i] = new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
        }
        ViewFinder viewFinder = new ViewFinder(context, false);
        // Sized before drawing so the viewfinder lays out its rect for the same 480 x 800 area as
        // the bitmap.
        viewFinder.onSizeChanged(480, 800);
        BarcodeIndicator indicator = new BarcodeIndicator(context);
        indicator.setLineWidth(3);
        indicator.setLocation(new Quadrilateral(points[0], points[1], points[2], points[3]));

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stands in for the camera picture.
        canvas.drawColor(Color.DKGRAY);
        // Order matters: the barcode outline is drawn after, and so on top of, the grey fill and
        // the viewfinder.
        viewFinder.draw(canvas);
        indicator.draw(canvas);
        // Creates missing directories such as target. The result is not checked, so a failure only
        // shows when the stream opens.
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream even if compressing throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out);
    }
}
