/*
 * Tests WechatActivity as WeChat opens it, with a "transaction" extra. setUp runs Device.prepare
 * and starts MainActivity, so the bundled packs are in place before any picker opens. Helpers
 * reach the tab icons, the pager's page fragments by their fragment tag, and the grid items. The
 * tests cover how the selected tab looks, paging in eights, the answer intent sent to WeChat, and
 * closing on pause, on a tap on the empty area or on a key.
 */
package com.bralerix.baozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.ui.WechatActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.PixelUtil;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The picker WeChat opens to ask for an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WechatPickerTest {

    @Before
    public void setUp() {
        Device.prepare();
        Device.startMain();
    }

    /** Opens the picker as WeChat does. */
    private static ActivityController<WechatActivity> start() {
        // The transaction value must come back unchanged in the answer intent.
        Intent request = new Intent().putExtra("transaction", "wx-42");
        return Robolectric.buildActivity(WechatActivity.class, request).setup();
    }

    private static WechatActivity open() {
        return start().get();
    }

    private static void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    private static ViewGroup tabs(WechatActivity picker) {
        return picker.findViewById(R.id.weixin_listview_layout);
    }

    private static ImageView icon(WechatActivity picker, int i) {
        // Each tab is a ViewGroup whose first child is its icon.
        return (ImageView) ((ViewGroup) tabs(picker).getChildAt(i)).getChildAt(0);
    }

    private static GridView page(WechatActivity picker, int position) {
        // The tag format FragmentPagerAdapter gives its pages; the page must already have been
        // created, or findFragmentByTag returns null.
        String tag = "android:switcher:" + R.id.thumb_viewpager + ":" + position;
        return picker.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gridview);
    }

    private static ImageModel item(GridView grid, int i) {
        return (ImageModel) grid.getAdapter().getItem(i);
    }

    private static void tap(View view, float x) {
        // A down and an up at the same point, 5 pixels from the top, which counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void assertSelected(WechatActivity picker, int selected) {
        for (int i = 0; i < 5; i++) {
            // Over all five tabs, the selected one has alpha 255 and a 40dp icon width, and the
            // rest have alpha 150 and 30dp.
            assertEquals(i == selected ? 255 : 150, icon(picker, i).getImageAlpha());
            assertEquals(PixelUtil.dip2px(picker, i == selected ? 40 : 30), icon(picker, i).getLayoutParams().width);
        }
    }

    @Test
    public void showsATabPerCategoryAndTheFirstCategorysThumbnails() {
        WechatActivity picker = open();
        // Five tabs: the three packs, then diy and collect, without the two list tabs.
        assertEquals(5, tabs(picker).getChildCount());
        GridView grid = page(picker, 0);
        assertEquals(3, grid.getAdapter().getCount());
        ImageModel first = item(grid, 0);
        assertEquals("金馆长熊猫系列", first.getCategory());
        Bitmap image = BitmapFactory.decodeFile(first.getImagePath() + "/" + first.getImageName());
        // A pack's tab icon is its first image, while diy and collect use fixed drawables.
        assertTrue(image.sameAs(((BitmapDrawable) icon(picker, 0).getDrawable()).getBitmap()));
        assertEquals(R.drawable.tab_diy, shadowOf(icon(picker, 3).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tab_collection, shadowOf(icon(picker, 4).getDrawable()).getCreatedFromResId());
        assertSelected(picker, 0);
        // Three thumbnails fit on one page.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.thumb_viewpager)).getAdapter().getCount());
    }

    @Test
    public void anotherTabShowsItsThumbnailsInPagesOfEightFromPageOne() throws Exception {
        Bitmap png = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Trace: 19 images in pages of 8 give 8, 8 and 3, so 3 pages.
        for (int i = 0; i < 19; i++) {
            try (FileOutputStream out = new FileOutputStream(Constants.DIY_PATH + "/" + i + ".png")) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        WechatActivity picker = open();
        ViewPager pager = picker.findViewById(R.id.thumb_viewpager);
        View indicator = picker.findViewById(R.id.indicator);

        tabs(picker).getChildAt(3).performClick();
        assertSelected(picker, 3);
        assertEquals(3, pager.getAdapter().getCount());
        for (int position = 0; position < 3; position++) {
            // Switching tabs starts at page 0, and each tap moves one page on.
            assertEquals(position, pager.getCurrentItem());
            assertEquals(position < 2 ? 8 : 3, page(picker, position).getAdapter().getCount());
            // The indicator's right side turns the page; it slides as frames are drawn.
            tap(indicator, indicator.getWidth() - 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View decor = picker.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }

        tabs(picker).getChildAt(1).performClick();
        assertSelected(picker, 1);
        // Going back to a pack resets the pager to a single page at position 0.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("尼玛和尼美", item(page(picker, 0), 0).getCategory());
    }

    @Test
    public void tappingAThumbnailAnswersWeChatAndCloses() {
        WechatActivity picker = open();
        page(picker, 0).performItemClick(null, 1, 1);
        // Without WeChat installed, a tap shows the no_app_installed toast, starts nothing and
        // still closes the picker.
        assertEquals(picker.getString(R.string.no_app_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());

        installWeixin();
        picker = open();
        GridView grid = page(picker, 0);
        grid.performItemClick(null, 1, 1);
        // With WeChat installed, the answer is addressed to its package and carries the
        // transaction, the tapped image's path and thumbnail bytes.
        Intent answer = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.tencent.mm", answer.getPackage());
        assertEquals("wx-42", answer.getStringExtra("transaction"));
        assertEquals(item(grid, 1).getImagePath() + "/" + item(grid, 1).getImageName(), answer.getStringExtra("imagePath"));
        assertNotNull(answer.getByteArrayExtra("thumbData"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aRecreatedPickerStillAnswersWithTheTappedThumbnail() {
        installWeixin();
        // After recreation the new activity's pages still answer with the tapped item's path.
        WechatActivity picker = start().recreate().get();
        GridView grid = page(picker, 0);
        grid.performItemClick(null, 2, 2);
        Intent answer = shadowOf(picker).getNextStartedActivity();
        assertEquals(item(grid, 2).getImagePath() + "/" + item(grid, 2).getImageName(), answer.getStringExtra("imagePath"));
    }

    @Test
    public void pausingClosesOnlyThePicker() {
        ActivityController<WechatActivity> controller = start().pause();
        // Pausing alone finishes the picker, while the test process carries on through stop and
        // destroy.
        assertTrue(controller.get().isFinishing());
        controller.stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void touchingTheEmptyAreaOrAnyKeyCloses() {
        WechatActivity picker = open();
        tap(picker.findViewById(R.id.empty_view), 5);
        assertTrue(picker.isFinishing());

        picker = open();
        // Any key, here volume up, closes the picker just as a tap on the empty area does.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(picker.isFinishing());
    }
}
