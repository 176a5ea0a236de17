/*
 * Renders the launcher screen once against the test backend so it can be inspected by hand; it
 * prints and saves the result but asserts nothing. The server is stopped in the finally block,
 * even when setup or drawing throws.
 */
package com.gardevio.bgms_p;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Launch` starts the server replacement, points the app at it, opens the
 * manifest's launcher activity, prints the screen's visible texts and saves target/screenshots/launch.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        BackendServer server = TestSupport.startServer();
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The condition is always true, so this call ends at its first check; any idling it
            // does happens before the texts are read.
            TestSupport.idleUntil(() -> true);
            View decor = activity.getWindow().getDecorView();
            System.out.println("Screen texts: " + TestSupport.visibleTexts(decor));
            // Measures and lays out the decor view at a fixed 480×800 before drawing, because an
            // unlaid-out view has zero size and would leave the bitmap blank.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            // ARGB_8888 at 480×800 takes 480 × 800 × 4 = 1,536,000 bytes of pixels.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/launch.png");
            // Creates target/screenshots if it is missing. The try-with-resources closes the file
            // even if compress throws.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
