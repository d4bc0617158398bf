package com.bralerix.baozou;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.view.FragmentCategory;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part for tests and the start: mounted external storage with free space, and waiting
 * for the app's own threads to hand their results to the main thread.
 */
public class Device {

    public static void prepare() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FileUtil.deleteAllFilesOfDir(new File(Constants.EXPRESSION_PACKAGE_PATH));
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity as the launcher does and waits for the first start to finish. */
    public static MainActivity startMain() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.pb_main).getVisibility() == View.GONE);
        return activity;
    }

    /** The category fragment that MainActivity shows in fl_main. */
    public static FragmentCategory shown(MainActivity activity) {
        return (FragmentCategory) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    public static void clickTab(MainActivity activity, int position) {
        ListView tabs = activity.findViewById(R.id.lv_tab);
        tabs.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the middle of a drawable, to tell the placeholder pictures apart. */
    public static int colour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 60, 60);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(30, 30);
    }
}
