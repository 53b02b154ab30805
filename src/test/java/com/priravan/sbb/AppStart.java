/*
 * A Robolectric run, with native graphics on a 360 by 640 dp xhdpi screen, that starts a
 * StandInServer and gives its url to the app through the sbb.server system property, then walks
 * through the launch. SplashActivity is set up and captured, the dialog button labelled 同意 is
 * clicked, and the Intent that the splash starts is used to build MainActivity. Each of the five
 * bottom radio tabs is then clicked, given time to load, and captured. save draws a view into an
 * ARGB_8888 bitmap and writes it as a PNG.
 */
package com.priravan.sbb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The README's start (not a test; `mvn test` leaves it out): the stand-in server on a free loopback
 * port, the app launched from SplashActivity, the first-run consent accepted, and a PNG of each of
 * MainActivity's five tabs saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        // Set before SplashActivity is built, so the address is in place for the whole launch.
        System.setProperty("sbb.server", server.url());
        System.out.println("stand-in server at " + server.url());
        // The screens.dir system property can redirect the output; mkdirs leaves an existing
        // directory as it is.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            save(splash.getWindow().getDecorView(), new File(dir, "0-splash.png"));
            TestUi.clickInDialog("同意");
            // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity can take
            // it on the next line.
            TestUi.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Built from the splash's own Intent, so MainActivity gets the same extras it would at
            // launch.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            int[] tabs = {R.id.rd_home, R.id.rd_computer, R.id.rd_consultant, R.id.rd_member, R.id.rd_ask};
            for (int i = 0; i < tabs.length; i++) {
                RadioButton tab = main.get().findViewById(tabs[i]);
                tab.performClick();
                // A fixed 1.5 s of wall-clock time, passed through TestUi.waitFor with a condition
                // that only checks the clock.
                long until = System.currentTimeMillis() + 1500;
                TestUi.waitFor(() -> System.currentTimeMillis() > until);
                // Files are named by tab order and resource entry name, for example 1-rd_home.png.
                save(main.get().getWindow().getDecorView(), new File(dir, (i + 1) + "-" + main.get().getResources().getResourceEntryName(tabs[i]) + ".png"));
            }
        } finally {
            // The server is shut down even when a step above throws.
            server.shutdown();
        }
    }

    private static void save(View view, File file) throws Exception {
        // The view must already have a size; createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
