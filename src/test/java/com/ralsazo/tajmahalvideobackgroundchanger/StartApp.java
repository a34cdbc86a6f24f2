/*
 * Each helper opens screens from real intents. launch asks the package manager for the launcher
 * intent, next replays the intent an activity last started, and open builds and sets up whatever
 * activity class the intent names. editor chains these through a gallery pick answered with a
 * saved picture, so a test begins where a user would be after picking. draw renders a view into a
 * bitmap so that tests can check its pixels.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part: starts the app as a device does and saves its screen as target/start.png
 * (mvn test -Dtest=StartApp). The tests start the app and follow it from screen to screen here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Puts the device's storage in place and launches the manifest's launcher activity.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Android/data is created so that saving to external storage works; EditActTest deletes it
        // to make saving fail.
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Opens the screen that the app last asked for, as the system would.
     */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The class is found by its name; asSubclass throws ClassCastException if the named class
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Starts the app and picks a 40x40 yellow picture, which opens the editor.
     */
    static ActivityController<? extends Activity> editor() throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.btnstart).performClick();
        // This is the pick intent that btnstart started; answering it runs
        // MainActivity.onActivityResult.
        Intent pick = shadowOf(main).getNextStartedActivity();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Pure yellow, so the tests can find the picture by exact colour.
        picture.eraseColor(Color.YELLOW);
        File file = new File(Environment.getExternalStorageDirectory(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels are still exactly Color.YELLOW.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri as the result data, which onActivityResult opens through the content
        // resolver.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return next(main);
    }

    static File appFolder() {
        // The same folder that BgMixer reads tmp.png from.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * A new empty file in the app's folder, as the export leaves one there.
     */
    static File saved(String name) throws IOException {
        File file = new File(appFolder(), name);
        // mkdirs because the folder may not exist yet; the assertion fails if the name is already
        // taken.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    static Bitmap draw(View view) {
        // The view must be laid out first, since a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void start() throws Exception {
        Bitmap screen = draw(launch().get().getWindow().getDecorView());
        // The path is relative to the working directory, so running under Maven writes to its
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
