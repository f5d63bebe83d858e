/*
 * Starts the app under Robolectric the way the launcher would and captures its first screen. It
 * resolves the launcher activity from the manifest and drives it to the resumed state. It then
 * lets the main looper advance, draws the decor view into a bitmap and writes that bitmap out as a
 * PNG.
 */
package com.gardevik.photoexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B -Pstart test): the host's part only. Launches the manifest's launcher
 * activity as Android does, saves what it shows as target/screens/start.png and prints its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken; with no match, get(0) throws and the run fails.
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(app, name);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup drives create, start, post-create, resume and visible, so the window is laid out
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        // Advances the main looper by 1.5 s of clock time, so that posted and delayed startup work
        // runs before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name);
    }
}
