/*
 * Robolectric tests that drive MainActivity and ProfileUtil, checking the screen and the files on
 * disk together. They check the tab order, which is the three bundled packs, then diy and collect,
 * then two list tabs. They also check the profile JSON at Constants.PROFILES_PATH and the pack
 * folders under Constants.EXPRESSION_PACKAGE_PATH. Each test first runs Device.prepare, and most
 * then start the activity with Device.startMain and inspect the shown FragmentCategory through
 * Device.shown. A change to how packs are copied, listed or marked deleted will show up here as a
 * mismatch between tabs and files.
 */
package com.bralerix.baozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.util.ProfileUtil;
import com.bralerix.baozou.view.FragmentCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First start, browsing, deleting a category and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * The bundled pack names in the order expected both for the first three tabs and for the first
     * three profile entries, so an index here matches a tab position and a profile index.
     */
    private static final String[] PACKS = {"金馆长熊猫系列", "尼玛和尼美", "我听不见"};

    @Before
    public void setUp() {
        Device.prepare();
    }

    /**
     * Keeps the activity's category order, so comparing against a List checks the order of the
     * tabs as well as their names.
     */
    private static List<String> tabNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : activity.getCategorys()) {
            names.add(category.getName());
        }
        return names;
    }

    /**
     * Tells which image a preview shows by decoding the image's file and reading the pixel at
     * (30,30), then comparing it with the preview drawable's colour. The image must be at least 31
     * pixels wide and high or getPixel throws, and an unreadable file makes decodeFile return
     * null.
     */
    private static int middleColour(ImageModel image) {
        return BitmapFactory.decodeFile(image.getImagePath() + "/" + image.getImageName()).getPixel(30, 30);
    }

    @Test
    public void firstStartCopiesThePacksAndShowsTheFirst() throws Exception {
        MainActivity activity = Device.startMain();

        // Seven tabs: the three packs, then diy and collect, then the two list tabs by name.
        assertEquals(List.of(PACKS[0], PACKS[1], PACKS[2], "diy", "collect", "更多表情", "最美应用"), tabNames(activity));
        JSONArray profile = new JSONArray(FileUtil.file2String(new File(Constants.PROFILES_PATH)));
        // Only the three packs get profile entries; diy, collect and the list tabs do not, which
        // is why there are 3 entries against 7 tabs.
        assertEquals(3, profile.length());
        for (int i = 0; i < PACKS.length; i++) {
            assertEquals(PACKS[i], profile.getJSONObject(i).getString("name"));
            // Each copied pack folder holds exactly three files.
            assertEquals(3, new File(Constants.EXPRESSION_PACKAGE_PATH, PACKS[i]).list().length);
        }
        FragmentCategory fragment = Device.shown(activity);
        List<ImageModel> images = fragment.getImages();
        assertEquals(3, images.size());
        assertEquals(PACKS[0], images.get(0).getCategory());
        GridView grid = fragment.getView().findViewById(R.id.gv_list);
        assertEquals(3, grid.getAdapter().getCount());
        ImageView preview = fragment.getView().findViewById(R.id.main_gifview);
        // At start the preview shows the first image of the first pack.
        assertEquals(middleColour(images.get(0)), Device.colour(preview.getDrawable()));

        // A second start copies nothing again.
        File removed = new File(Constants.EXPRESSION_PACKAGE_PATH + "/" + PACKS[2], "01.png");
        // If a second start copied the packs again, this deleted file would reappear, so its
        // absence after the restart shows that nothing was copied.
        assertTrue(removed.delete());
        MainActivity again = Device.startMain();
        assertFalse(removed.exists());
        assertEquals(tabNames(activity), tabNames(again));
    }

    @Test
    public void tabsAndGridChangeWhatIsShown() {
        MainActivity activity = Device.startMain();
        FragmentCategory fragment = Device.shown(activity);

        // The fragment was fetched before the click and is read again afterwards, so the test
        // expects the tab switch to reload this same fragment with the second pack rather than
        // replace it.
        Device.clickTab(activity, 1);
        List<ImageModel> images = fragment.getImages();
        assertEquals(PACKS[1], images.get(0).getCategory());
        GridView grid = fragment.getView().findViewById(R.id.gv_list);
        // Clicks position 2 with id 2 and no view; the preview should then match the third image
        // of the second pack.
        grid.performItemClick(null, 2, 2);
        ImageView preview = fragment.getView().findViewById(R.id.main_gifview);
        assertEquals(middleColour(images.get(2)), Device.colour(preview.getDrawable()));

        // The empty diy tab shows its default view.
        Device.clickTab(activity, 3);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_main_view).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_default).getVisibility());
        TextView text = fragment.getView().findViewById(R.id.tv_default);
        assertEquals(activity.getString(R.string.diy_default_text), text.getText().toString());
    }

    @Test
    public void longPressDeletesAPackOnlyWhenConfirmed() throws Exception {
        MainActivity activity = Device.startMain();
        ListView tabs = activity.findViewById(R.id.lv_tab);

        // The fixed tabs offer no delete.
        tabs.getOnItemLongClickListener().onItemLongClick(tabs, null, 3, 3);
        // Relies on no dialog having been shown earlier in this test, so null means the long-press
        // on diy opened nothing.
        assertNull(ShadowDialog.getLatestDialog());

        tabs.getOnItemLongClickListener().onItemLongClick(tabs, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_message_delete);
        assertTrue(message.getText().toString().contains(PACKS[0]));
        dialog.findViewById(R.id.bt_cancle_delete).performClick();
        // Cancel leaves all 7 tabs and the pack folder in place.
        assertEquals(7, activity.getCategorys().size());
        assertTrue(new File(Constants.EXPRESSION_PACKAGE_PATH, PACKS[0]).exists());

        tabs.getOnItemLongClickListener().onItemLongClick(tabs, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();
        // Confirming removes the tab and the folder, while the later profile check shows that
        // entry 0 stays in the file and is only marked isValid false.
        assertEquals(List.of(PACKS[1], PACKS[2], "diy", "collect", "更多表情", "最美应用"), tabNames(activity));
        assertFalse(new File(Constants.EXPRESSION_PACKAGE_PATH, PACKS[0]).exists());
        JSONArray profile = new JSONArray(FileUtil.file2String(new File(Constants.PROFILES_PATH)));
        assertFalse(profile.getJSONObject(0).getBoolean("isValid"));
        // After the deletion the shown fragment moves on to the next pack.
        assertEquals(PACKS[1], Device.shown(activity).getImages().get(0).getCategory());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        MainActivity activity = Device.startMain();
        // The same event is sent twice with no looper idling in between, so the test clock does
        // not advance and the second press falls inside the time window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        // The first press only shows the reminder toast and leaves the activity running.
        assertEquals(activity.getString(R.string.exit_remind_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileListsValidNonEmptyPacksThenDiyAndCollect() throws Exception {
        // Builds packs directly on disk without starting the activity. Folders a and b each get
        // one png and one txt file, "empty" gets no files, and "missing" gets no folder at all.
        new File(Constants.EXPRESSION_PACKAGE_PATH).mkdirs();
        for (String pack : new String[] {"a", "b"}) {
            File folder = new File(Constants.EXPRESSION_PACKAGE_PATH, pack);
            folder.mkdirs();
            new File(folder, "1.png").createNewFile();
            new File(folder, "notes.txt").createNewFile();
        }
        new File(Constants.EXPRESSION_PACKAGE_PATH, "empty").mkdirs();
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (String pack : new String[] {"a", "empty", "b", "missing"}) {
            // Registers each of the four names in this order, which creates four profile entries.
            ProfileUtil.reviseProfiles(context, pack);
        }
        ProfileUtil.deleteCategory(context, "a");
        List<CategoryModel> categories = ProfileUtil.getCategoryModel(context);
        // Trace: a is invalid after deleteCategory, "empty" has no images and "missing" has no
        // folder, so only b survives. diy and collect are then appended, giving 3. b has one image
        // model, so notes.txt is not counted.
        assertEquals(3, categories.size());
        assertEquals("b", categories.get(0).getName());
        assertEquals(1, categories.get(0).getImageModels().size());
        assertEquals("diy", categories.get(1).getName());
        assertEquals("collect", categories.get(2).getName());

        // Revising a deleted pack makes it valid again, ahead of the others, without a second entry.
        ProfileUtil.reviseProfiles(context, "a");
        // Still 4 entries, so revising a reuses its existing entry.
        assertEquals(4, new JSONArray(ProfileUtil.getProfile(context)).length());
        assertEquals("a", ProfileUtil.getCategoryModel(context).get(0).getName());
        // With a listed first, index 1 is now b, and its images are still loaded.
        assertNotNull(ProfileUtil.getCategoryModel(context).get(1).getImageModels());
    }
}
