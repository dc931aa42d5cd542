/*
 * Runs the launcher screen under Robolectric. It resolves the activity that answers MAIN/LAUNCHER
 * for this package, builds it through setup, and drains both the main looper and the paused
 * AsyncTask executor. It then prints the screen name, title and visible thumbnail count, and draws
 * the window into target/screen.png.
 */
package com.mivorio.dev750372.app867710;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app's MAIN/LAUNCHER screen as Android would, lets
 * the thumbnail loads finish, prints what the screen shows and writes target/screen.png.
 * Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // AsyncTasks go to a paused executor, so image loads run only at runAll, after setup has
        // laid the screen out.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        // The looper is idled before and after runAll. The first idle flushes posted layout work
        // that starts the loads, and the second delivers each task's onPostExecute to its
        // ImageView.
        shadowOf(Looper.getMainLooper()).idle();
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        System.out.println("Screen: " + launcher.activityInfo.name);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + grid.getChildCount());

        View decor = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size, which relies on the native graphics mode. A
        // zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
