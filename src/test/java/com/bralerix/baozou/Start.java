/*
 * Two runnable entry points rather than checks. Each brings up a screen under Robolectric, prints
 * what it shows and saves a screenshot under target/. Both go through startMain, which points the
 * online-parameter property at the stubs file, runs Device.prepare and starts MainActivity. wechat
 * then registers a WeChat package and opens WechatActivity with a transaction extra, as WeChat
 * would.
 */
package com.bralerix.baozou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.ui.WechatActivity;
import com.bralerix.baozou.view.FragmentCategory;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host here, Robolectric, doing only the device's and WeChat's part:
 * {@code mvn -q test -Dtest=Start#main} opens MainActivity, {@code mvn -q test -Dtest=Start#wechat}
 * opens the picker as WeChat does. Each prints what the screen shows and saves a screenshot under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private MainActivity startMain() {
        // A relative path, so it only resolves when the run starts from the project root.
        System.setProperty("umeng.online.params", "stubs/online-params.properties");
        Device.prepare();
        return Device.startMain();
    }

    @Test
    public void main() throws IOException {
        MainActivity activity = startMain();
        StringBuilder tabs = new StringBuilder();
        for (CategoryModel category : activity.getCategorys()) {
            tabs.append(" [").append(category.getName()).append(']');
        }
        System.out.println("tabs:" + tabs);
        // At start the fragment in fl_main is the category screen for the first tab.
        FragmentCategory shown = (FragmentCategory) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        // get(0) throws if the shown category has no images.
        System.out.println("shown: " + shown.getImages().get(0).getCategory());
        for (ImageModel image : shown.getImages()) {
            System.out.println("  " + image.getImagePath() + "/" + image.getImageName());
        }
        screenshot(activity, "target/main-screen.png");
    }

    @Test
    public void wechat() throws IOException {
        startMain();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name makes the picker treat WeChat as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Intent request = new Intent(RuntimeEnvironment.getApplication(), WechatActivity.class);
        request.putExtra("transaction", "start-1");
        // Never paused here: its onPause ends the process.
        WechatActivity picker = Robolectric.buildActivity(WechatActivity.class, request).setup().get();
        // Runs posted work so the pager and tabs are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.thumb_viewpager);
        System.out.println("tabs: " + ((android.view.ViewGroup) picker.findViewById(R.id.weixin_listview_layout)).getChildCount()
                + ", pages of the first category: " + pager.getAdapter().getCount());
        screenshot(picker, "target/wechat-picker.png");
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        // Idles first so pending layout and drawing are done. The decor must have a non-zero size
        // or createBitmap throws, and the target/ folder must already exist for the output file to
        // be written.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
