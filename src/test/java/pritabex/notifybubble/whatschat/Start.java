/*
 * Uses Robolectric as the Android host to start the app's launcher activity and save the drawn
 * screen as a PNG. launch resolves the launcher intent to a class and builds that activity through
 * setup. save draws any view into a bitmap and writes it out. IntroTest reuses launch, so it
 * starts the same activity a tap on the app icon would.
 */
package pritabex.notifybubble.whatschat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its Android host: starts the manifest's LAUNCHER activity
 * as a tap on the app's icon would, saves what the screen shows as target/start.png, and ends.
 * Run by the README's start command; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Starts the activity that the launcher's intent for this package resolves to.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // This returns null when no activity declares the LAUNCHER category, and the next line
        // then throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed through, so the activity's getIntent returns the launcher intent.
        // setup runs the lifecycle up to resumed and visible.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Draws a view as the screen shows it and saves it as a PNG.
     */
    public static void save(View view, String path) throws Exception {
        // The bitmap takes the view's current layout size, so the view must be laid out first; a
        // width or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 is ignored. The target directory must already
            // exist, or the FileOutputStream constructor throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        save(launch().get().getWindow().getDecorView(), "target/start.png");
    }
}
