/*
 * Robolectric tests of what can be done to a picture from the category screen: collect and
 * uncollect, send through the weixin, qq or other channel, caption and save into diy, and delete
 * in management mode. Each test starts MainActivity on prepared storage and works on the
 * FragmentCategory it shows. Collect lists are read from the profile JSON through ProfileUtil.
 * Device.waitFor is used wherever the app finishes work on its own threads. Installed packages and
 * free space are faked through Robolectric shadows. Tab 0 shows first, tab 3 is the diy list and
 * tab 4 the collect list.
 */
package com.bralerix.baozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.ui.EditActivity;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.BitmapUtil;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.FileUtil;
import com.bralerix.baozou.util.ProfileUtil;
import com.bralerix.baozou.view.FragmentCategory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Collect, send, make a DIY emoticon, manage and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActionsTest {

    /**
     * Fake installs are registered here, and weixin intents are started from here, not from the
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * Kept from setUp; after tab clicks the same fragment shows the new images, so this reference
     * stays valid.
     */
    private FragmentCategory fragment;

    @Before
    public void setUp() {
        Device.prepare();
        activity = Device.startMain();
        fragment = Device.shown(activity);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** A pack's collect list in the profile, empty while the profile can't be read. */
    private static JSONArray collected(int pack) {
        try {
            // The profile is a JSON array with one object per pack, in tab order, whose collect
            // array holds collected file names.
            return new JSONArray(ProfileUtil.getProfile(null)).getJSONObject(pack).getJSONArray("collect");
        } catch (JSONException e) {
            // An empty or unreadable profile reads as nothing collected, so the wait loops keep
            // polling instead of failing.
            return new JSONArray();
        }
    }

    private File collect(ImageModel image, int pack) throws Exception {
        // Collected copies are named category$file, so the same file name from two packs gives two
        // distinct copies.
        File copy = new File(Constants.COLLECT_PATH, image.getCategory() + "$" + image.getImageName());
        click(R.id.ib_collect);
        // The copy and the profile entry are written off the main thread, so each is waited for;
        // the pack must end up with exactly one name.
        Device.waitFor(() -> copy.exists());
        Device.waitFor(() -> collected(pack).length() == 1);
        return copy;
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Only the package name and versionCode are set; the qq channel refuses 81 and accepts 82.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void send(int channel) {
        click(R.id.bt_send);
        // Taps one channel row in the send dialog that the send button just opened.
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    @Test
    public void collectingTwiceUndoesIt() throws Exception {
        // The first picture of tab 0 is the one selected when the screen opens.
        ImageModel image = fragment.getImages().get(0);
        File copy = collect(image, 0);
        // The profile keeps the bare file name, not the category$ copy name.
        assertEquals(image.getImageName(), collected(0).getString(0));
        ((GridView) fragment.getView().findViewById(R.id.gv_list)).performItemClick(null, 0, 0);
        ImageView icon = fragment.getView().findViewById(R.id.ib_collect);
        // Drawables are compared by the colour of their middle pixel, because two decoded
        // drawables are never equal objects.
        assertEquals(Device.colour(activity.getDrawable(R.drawable.icon_collection_selected)), Device.colour(icon.getDrawable()));
        Device.clickTab(activity, 4);
        // The collect tab lists the copy under its category$ name.
        assertEquals(copy.getName(), fragment.getImages().get(0).getImageName());

        Device.clickTab(activity, 0);
        // Collecting an already collected picture undoes it: the copy goes, the profile entry goes
        // and the model's flag is cleared.
        click(R.id.ib_collect);
        Device.waitFor(() -> !copy.exists());
        Device.waitFor(() -> collected(0).length() == 0);
        assertFalse(image.isCollect());
    }

    @Test
    public void sameFileNameFromAnotherPackIsCollectedToo() throws Exception {
        Device.clickTab(activity, 1);
        // Tabs 1 and 2 each have a third picture named 03.png, which the test checks below.
        ImageModel first = fragment.getImages().get(2);
        ((GridView) fragment.getView().findViewById(R.id.gv_list)).performItemClick(null, 2, 2);
        File firstCopy = collect(first, 1);
        Device.clickTab(activity, 2);
        ImageModel second = fragment.getImages().get(2);
        ((GridView) fragment.getView().findViewById(R.id.gv_list)).performItemClick(null, 2, 2);
        assertEquals("03.png", first.getImageName());
        assertEquals(first.getImageName(), second.getImageName());
        File secondCopy = collect(second, 2);
        // Collecting the second picture neither overwrites nor removes the first copy.
        assertTrue(firstCopy.exists());
        assertEquals(second.getImageName(), collected(2).getString(0));
        assertEquals(first.getImageName(), collected(1).getString(0));
        Device.clickTab(activity, 4);
        // The collect tab lists the newest copy first.
        assertEquals(secondCopy.getName(), fragment.getImages().get(0).getImageName());
        assertEquals(firstCopy.getName(), fragment.getImages().get(1).getImageName());
    }

    @Test
    public void theCollectListChangesOnTheMainThreadOnly() throws Exception {
        click(R.id.ib_collect);
        long end = System.currentTimeMillis() + 10000;
        // Sleeps without idling the main looper, so background work can finish while nothing
        // posted to the main thread runs.
        while (collected(0).length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Category 4 is the collect list; it must still be empty because its update waits for the
        // main thread.
        List<ImageModel> list = activity.getCategorys().get(4).getImageModels();
        assertEquals(0, list.size());
        // waitFor idles the looper, which lets the posted update add the picture.
        Device.waitFor(() -> list.size() == 1);
    }

    @Test
    public void uncollectingWithAnEmptyProfileStillRemovesTheCopy() throws Exception {
        File copy = collect(fragment.getImages().get(0), 0);
        // The profile file is blanked, so there is no collect list left to edit; uncollecting must
        // still delete the copy.
        FileUtil.string2File("", Constants.PROFILES_PATH);
        click(R.id.ib_collect);
        Device.waitFor(() -> !copy.exists());
    }

    @Test
    public void collectingOnAFullCardSaysSo() {
        // The external storage now reports 100 blocks, none of them free or available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        click(R.id.ib_collect);
        // The toast is waited for rather than read at once, since it may follow background work.
        Device.waitFor(() -> activity.getString(R.string.sd_space_not_enough).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weixinGetsTheImageOnlyWhenInstalled() {
        ImageModel image = fragment.getImages().get(0);
        send(R.id.ll_weixin_send);
        // Without the weixin package installed, the send gives a toast and starts nothing.
        assertEquals(activity.getString(R.string.no_app_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Version 1 is enough for the weixin channel.
        install("com.tencent.mm", 1);
        send(R.id.ll_weixin_send);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The weixin intent carries the file path as a string, plus a thumbnail that must be
        // non-empty and at most 32 KB.
        assertEquals(image.getImagePath() + "/" + image.getImageName(), sent.getStringExtra("imagePath"));
        byte[] thumb = sent.getByteArrayExtra("thumbData");
        assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
    }

    @Test
    public void qqNeedsVersion82AndOtherAppsGetTheFile() {
        ImageModel image = fragment.getImages().get(0);
        Uri file = Uri.fromFile(new File(image.getImagePath(), image.getImageName()));
        install("com.tencent.mobileqq", 81);
        send(R.id.ll_qq_send);
        // A qq package at version 81 is treated as not installed.
        assertEquals(activity.getString(R.string.no_app_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.tencent.mobileqq", 82);
        send(R.id.ll_qq_send);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // The qq channel targets JumpActivity directly and passes the picture as a file Uri
        // stream.
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
        assertEquals(file, qq.getParcelableExtra(Intent.EXTRA_STREAM));

        send(R.id.ll_other_send);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertEquals("image/*", other.getType());
        // Only the Uri paths are compared, so the other channel may use a different Uri scheme.
        assertEquals(file.getPath(), ((Uri) other.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void captionedPictureIsSavedIntoDiyAndListed() {
        // No edit button for the 金馆长熊猫系列 pack.
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.ib_editor).getVisibility());
        // Tab 1 allows editing; its first picture is the one sent to the editor.
        Device.clickTab(activity, 1);
        ImageModel image = fragment.getImages().get(0);
        click(R.id.ib_editor);
        // The editor is started for a result, which the test hands back to MainActivity further
        // down.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_edit)).setText("哈哈哈");
        editor.findViewById(R.id.bt_title_right).performClick();
        File[] saved = new File(Constants.DIY_PATH).listFiles();
        // The diy folder holds exactly one file: the picture saved under its timestamp name.
        assertEquals(1, saved.length);
        Bitmap before = BitmapFactory.decodeFile(image.getImagePath() + "/" + image.getImageName());
        Bitmap after = BitmapFactory.decodeFile(saved[0].getPath());
        int changed = 0;
        // Indexing the saved picture with the original's bounds also relies on the saved PNG
        // keeping the original size; any changed pixel shows the caption was drawn.
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 0);

        // Sending from the dialog that opens after the save finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_other_send).performClick();
        ShadowActivity result = shadowOf(editor);
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the editor's result, so it is passed to MainActivity by
        // hand.
        shadowOf(activity).receiveResult(edit, result.getResultCode(), result.getResultIntent());
        Device.clickTab(activity, 3);
        // The diy tab now lists the saved file first.
        assertEquals(saved[0].getName(), fragment.getImages().get(0).getImageName());
    }

    @Test
    public void managementDeletesTheSelectedAndUncollectsTheOriginal() throws Exception {
        ImageModel original = fragment.getImages().get(0);
        File copy = collect(original, 0);
        Device.clickTab(activity, 4);
        click(R.id.bt_management);
        click(R.id.ib_delete);
        // Deleting with nothing selected only asks for a selection.
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());

        GridView grid = fragment.getView().findViewById(R.id.gv_list);
        TextView count = fragment.getView().findViewById(R.id.tv_management_count);
        grid.performItemClick(null, 0, 0);
        // The counter reads select_count, then the number, then options.
        assertEquals(activity.getString(R.string.select_count) + 1 + activity.getString(R.string.options), count.getText().toString());
        // A second tap deselects the picture and a third selects it again before the delete.
        grid.performItemClick(null, 0, 0);
        assertTrue(count.getText().toString().contains("0"));
        grid.performItemClick(null, 0, 0);
        click(R.id.ib_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();

        // Deleting a collected copy also uncollects the original and removes its profile entry; an
        // empty list shows the rl_default placeholder.
        assertFalse(copy.exists());
        assertFalse(original.isCollect());
        assertEquals(0, collected(0).length());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_default).getVisibility());
    }

    @Test
    public void afterDeletingBeforeThePreviewTheButtonsActOnTheFirstLeft() throws Exception {
        for (ImageModel image : fragment.getImages()) {
            // Copies every tab-0 picture into diy under its own name.
            Files.copy(new File(image.getImagePath(), image.getImageName()).toPath(), new File(Constants.DIY_PATH, image.getImageName()).toPath());
        }
        // Reloads the diy list, since the files were added without going through the app.
        activity.refreshDiy();
        Device.clickTab(activity, 3);
        GridView grid = fragment.getView().findViewById(R.id.gv_list);
        // Picture 2 is previewed before management mode starts.
        grid.performItemClick(null, 2, 2);
        click(R.id.bt_management);
        grid.performItemClick(null, 0, 0);
        // Pictures 0 and 1 are deleted; picture 2, the previewed one, stays.
        grid.performItemClick(null, 1, 1);
        click(R.id.ib_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();
        ImageModel left = fragment.getImages().get(0);
        send(R.id.ll_other_send);
        Uri sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // After the delete, the send acts on the first remaining picture.
        assertEquals(new File(left.getImagePath(), left.getImageName()).getPath(), sent.getPath());
    }

    @Test
    public void thumbnailStaysWithin32Kb() {
        int[] noise = new int[400 * 400];
        // A fixed seed makes the noise repeat on every run.
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // The OR sets full alpha, so every pixel is opaque; random noise like this compresses
            // poorly.
            noise[i] = random.nextInt() | 0xff000000;
        }
        Bitmap picture = Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888);
        byte[] thumb = BitmapUtil.compressBitmap(picture, 32);
        // The result must fit in 32 KB and still decode, and a null bitmap must give null.
        assertTrue(thumb.length <= 32 * 1024);
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        assertNull(BitmapUtil.compressBitmap(null, 32));
    }
}
