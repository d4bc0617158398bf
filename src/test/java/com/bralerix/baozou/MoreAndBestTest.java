/*
 * Tests the two list tabs of MainActivity against a local HttpServer that serves single-colour
 * PNGs and a two-entry zip. Online parameters come from a temp properties file whose path is put
 * in the system property "umeng.online.params", and each test writes its lines with params(). The
 * server sends each zip response in two halves and holds back the second half on the zipRest
 * latch, so a test can see 50% progress before letting the download finish. setUp builds the
 * payloads and starts the server on a free loopback port, and tearDown releases the latch, stops
 * the server and removes the property and file. Helpers build pack JSON, open a tab by name,
 * render rows through the adapter, and read which selector a row's button shows.
 */
package com.bralerix.baozou;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 更多表情 list (preview, download, delete) and the 最美应用 list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAndBestTest {

    /**
     * A pack shipped in the app's assets, so it is installed after the first start; the tests list
     * it online as well.
     */
    private static final String BUNDLED = "我听不见";

    /**
     * One shared latch with count 1: until it is counted down, every zip response stalls halfway,
     * and once it is counted down, later zip requests in the same test no longer wait.
     */
    private final CountDownLatch zipRest = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private File params;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        params = File.createTempFile("online", ".properties");
        // Points the property at the temp file, which is empty until a test calls params().
        System.setProperty("umeng.online.params", params.getPath());
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        // The zip holds two PNG entries named by their colour int, so a downloaded pack unpacks to
        // two files, which the download test checks.
        try (ZipOutputStream out = new ZipOutputStream(pack)) {
            for (int colour : new int[] {Color.GREEN, Color.YELLOW}) {
                out.putNextEntry(new ZipEntry(colour + ".png"));
                out.write(png(colour));
            }
        }
        byte[] icon = png(Color.RED), preview = png(Color.BLUE), zip = pack.toByteArray();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/gone.zip")) {
                // A length of -1 sends the 404 with no body, which makes a download of gone.zip
                // fail.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // icon.png is red and preview.png is blue; every other path, pack.zip included,
            // returns the zip.
            byte[] body = path.equals("/icon.png") ? icon : path.equals("/preview.png") ? preview : zip;
            int half = body == zip ? body.length / 2 : body.length;
            // The header always announces the full length. For a zip of N bytes only N/2 are
            // written and flushed first, so the client can report 50% while it waits.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, half);
                out.flush();
                if (body == zip) {
                    // If the latch is never released, the wait ends after 10 seconds and the rest
                    // is sent anyway.
                    zipRest.await(10, TimeUnit.SECONDS); // the rest once the test has seen the percentage
                }
                out.write(body, half, body.length - half);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupted wait is wrapped in
                // one.
                throw new IOException(e);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Releases any zip response still waiting before the server is stopped, so no handler sits
        // out the 10-second timeout.
        zipRest.countDown();
        server.stop(0);
        System.clearProperty("umeng.online.params");
        params.delete();
    }

    private static byte[] png(int colour) {
        // An 8x8 bitmap of one colour; fetchedColour reads pixel (4,4), which lies inside it.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void params(String line) throws IOException {
        // Overwrites the whole file, so all parameter lines for a test must go in one call.
        Files.write(params.toPath(), line.getBytes(UTF_8));
    }

    private String pack(String name) {
        // %2$s reuses base for all three URLs. The "2KB" size is what the download confirm dialog
        // later shows.
        return String.format("{\"packageName\":\"%s\",\"iconUrl\":\"%2$s/icon.png\",\"packageUrl\":\"%2$s/pack.zip\","
                + "\"packageSize\":\"2KB\",\"previewImageUrl\":\"%2$s/preview.png\"}", name, base);
    }

    private static List<String> tabNames(MainActivity activity) {
        return activity.getCategorys().stream().map(CategoryModel::getName).collect(Collectors.toList());
    }

    private static ListView openTab(MainActivity activity, String name, int list) {
        // Finds the tab by name; a name that is not present gives index -1 to clickTab.
        Device.clickTab(activity, tabNames(activity).indexOf(name));
        return activity.findViewById(list);
    }

    private static View row(ListView list, int position) {
        // Passes a null convertView, so each call inflates a fresh row. Tests that need to watch a
        // row over time keep the returned view.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean shows(View row, int selector) {
        ImageView button = row.findViewById(R.id.iv_download_item_more);
        // Tells the button's state by the resource the drawable was created from, delete_selector
        // or download_selector.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == selector;
    }

    private static int fetchedColour(ImageView view) {
        // Icons are fetched asynchronously, so this waits for a drawable before reading the centre
        // pixel of the 8x8 image.
        Device.waitFor(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static JSONArray profile() throws Exception {
        return new JSONArray(FileUtil.file2String(new File(Constants.PROFILES_PATH)));
    }

    @Test
    public void moreListShowsPacksWithIconsAndPreview() throws Exception {
        // The scan stops at the missing key _3, so _4 is never listed.
        params("MoreEmoticons_1=[" + pack(BUNDLED) + "," + pack("新包") + "]\nMoreEmoticons_2=[" + pack("第三包")
                + "]\nMoreEmoticons_4=[" + pack("隐藏包") + "]");
        MainActivity activity = Device.startMain();
        ListView list = openTab(activity, Constants.MORE, R.id.lv_more);

        // Two packs from _1 and one from _2, in that order.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {BUNDLED, "新包", "第三包"};
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row.findViewById(R.id.tv_name_item_more)));
            // Row 0 is the bundled pack, already installed, so it offers delete; the others offer
            // download. Every icon is the red icon.png.
            assertTrue(shows(row, i == 0 ? R.drawable.delete_selector : R.drawable.download_selector));
            assertEquals(Color.RED, fetchedColour(row.findViewById(R.id.iv_listview_item_more)));
        }

        // Clicking a row opens a preview dialog with that pack's name and the blue preview image.
        list.performItemClick(null, 1, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("新包", text(preview.findViewById(R.id.tv_preview)));
        assertEquals(Color.BLUE, fetchedColour(preview.findViewById(R.id.iv_preview)));
    }

    @Test
    public void downloadAddsThePackAndItsTab() throws Exception {
        // The third pack's name "../x" is used to check that nothing is written outside the
        // expressions folder.
        params("MoreEmoticons_1=[" + pack(BUNDLED) + "," + pack("新包") + "," + pack("../x") + "]");
        MainActivity activity = Device.startMain();
        ListView tabs = activity.findViewById(R.id.lv_tab);
        // Long-pressing tab 2 and confirming deletes the bundled pack, so that it can be
        // reinstalled from the list.
        tabs.getOnItemLongClickListener().onItemLongClick(tabs, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();
        ListView list = openTab(activity, Constants.MORE, R.id.lv_more);

        // A name leading outside the expressions folder gets no confirm dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 2).findViewById(R.id.iv_download_item_more).performClick();
        // assertSame shows that no new dialog was opened by the click.
        assertSame(before, ShadowDialog.getLatestDialog());

        // A bundled pack comes from the assets and its tab returns before diy.
        row(list, 0).findViewById(R.id.iv_download_item_more).performClick();
        Device.waitFor(() -> tabNames(activity).contains(BUNDLED));
        // Three files, as in the assets copy, rather than the two in the served zip.
        assertEquals(3, new File(Constants.EXPRESSION_PACKAGE_PATH, BUNDLED).list().length);
        assertTrue(shows(row(list, 0), R.drawable.delete_selector));

        View row = row(list, 1);
        row.findViewById(R.id.iv_download_item_more).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message holds the pack name followed by its size.
        assertTrue(text(confirm.findViewById(R.id.tv_message_delete)).matches(".*新包.*2KB.*"));
        confirm.findViewById(R.id.bt_sure_delete).performClick();
        TextView schedule = row.findViewById(R.id.tv_schedule_item_more);
        // The server holds back half of the zip, so progress stops at 50%, and the button stays
        // hidden while the download runs.
        Device.waitFor(() -> "50%".equals(schedule.getText().toString()));
        assertEquals(View.GONE, row.findViewById(R.id.iv_download_item_more).getVisibility());
        zipRest.countDown();

        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // On completion a toast shows the pack name followed by the download_over string.
        assertEquals("新包" + activity.getString(R.string.download_over), ShadowToast.getTextOfLatestToast());
        assertEquals(2, new File(Constants.EXPRESSION_PACKAGE_PATH, "新包").list().length);
        // The zip has two entries and is removed after unpacking, and the "../x" pack left no
        // x.zip under SD_PATH.
        assertFalse(new File(Constants.EXPRESSION_PACKAGE_PATH, "新包.zip").exists());
        assertFalse(new File(Constants.SD_PATH, "x.zip").exists());
        // The bundled pack's entry at index 2 is reused, so the new pack gets the next entry,
        // index 3.
        assertEquals("新包", profile().getJSONObject(3).getString("name"));
        assertTrue(profile().getJSONObject(3).getBoolean("isValid"));
        assertEquals(View.GONE, schedule.getVisibility());
        assertTrue(shows(row, R.drawable.delete_selector));
        // The new tab is added after the packs and before diy.
        assertEquals(List.of("金馆长熊猫系列", "尼玛和尼美", BUNDLED, "新包", "diy", "collect", "更多表情", "最美应用"),
                tabNames(activity));
    }

    @Test
    public void aFailedDownloadGivesTheButtonBack() throws Exception {
        // Points this pack at gone.zip, which the server answers with 404.
        params("MoreEmoticons_1=[" + pack("新包").replace("pack.zip", "gone.zip") + "]");
        View row = row(openTab(Device.startMain(), Constants.MORE, R.id.lv_more), 0);
        View button = row.findViewById(R.id.iv_download_item_more);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();
        // Runs the work posted to the main thread, then waits until the failure has made the
        // button visible again.
        shadowOf(Looper.getMainLooper()).idle();
        Device.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.tv_schedule_item_more).getVisibility());
    }

    @Test
    public void aRowReusedDuringADownloadShowsOnlyItsOwnPack() throws Exception {
        params("MoreEmoticons_1=[" + pack("新包") + "," + pack("第三包") + "]");
        MainActivity activity = Device.startMain();
        ListView list = openTab(activity, Constants.MORE, R.id.lv_more);
        View row = row(list, 0);
        row.findViewById(R.id.iv_download_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_delete).performClick();
        TextView schedule = row.findViewById(R.id.tv_schedule_item_more);
        Device.waitFor(() -> "50%".equals(schedule.getText().toString()));

        // Reuses the downloading row's view for position 1 while pack 0 is still downloading. The
        // row must then show only the second pack's state, hiding the progress and still offering
        // download after the first pack finishes.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, schedule.getVisibility());
        zipRest.countDown();
        Device.waitFor(() -> tabNames(activity).contains("新包"));
        assertEquals(View.GONE, schedule.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download_item_more).getVisibility());
        assertTrue(shows(row, R.drawable.download_selector));
        // A fresh row for position 0 shows the finished pack as installed.
        assertTrue(shows(row(list, 0), R.drawable.delete_selector));
    }

    @Test
    public void deleteFromTheListRemovesThePack() throws Exception {
        params("MoreEmoticons_1=[" + pack(BUNDLED) + "]");
        MainActivity activity = Device.startMain();
        View row = row(openTab(activity, Constants.MORE, R.id.lv_more), 0);

        row.findViewById(R.id.iv_download_item_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.tv_message_delete)).contains(BUNDLED));
        dialog.findViewById(R.id.bt_sure_delete).performClick();

        assertFalse(tabNames(activity).contains(BUNDLED));
        assertFalse(new File(Constants.EXPRESSION_PACKAGE_PATH, BUNDLED).exists());
        // Index 2 is the bundled pack's profile entry; deleting from the list marks it invalid
        // instead of removing it.
        assertFalse(profile().getJSONObject(2).getBoolean("isValid"));
        // The same row view switches back to offering download.
        assertTrue(shows(row, R.drawable.download_selector));
    }

    @Test
    public void bestListShowsOtherAppsWithAllFields() throws Exception {
        // The template ends in a comma, so the four entries join into one array. Two entries are
        // special: the third has no desc, and "自己" uses this app's own package.
        String app = "{\"softName\":\"%s\",\"packageName\":\"%s\",\"size\":12,\"desc\":\"%s\",\"icon\":\"" + base + "/icon.png\"},";
        params("RecommendApps=[" + String.format(app, "甲", "com.example.a", "甲的介绍")
                + String.format(app, "自己", "com.bralerix.baozou", "本应用")
                + "{\"softName\":\"缺介绍\",\"packageName\":\"com.example.c\",\"size\":1,\"icon\":\"x\"},"
                + String.format(app, "乙", "com.example.b", "乙的介绍") + "]");
        MainActivity activity = Device.startMain();
        ListView list = openTab(activity, Constants.RECOMMEND, R.id.lv_best);

        // Trace: the own-package entry and the entry without desc are left out, so of the four
        // entries only 甲 and 乙 are shown, in their original order.
        assertEquals(2, list.getAdapter().getCount());
        String[] shown = {"甲", "乙"};
        for (int i = 0; i < shown.length; i++) {
            View row = row(list, i);
            assertEquals(shown[i], text(row.findViewById(R.id.apply_name)));
            assertEquals(shown[i] + "的介绍", text(row.findViewById(R.id.apply_desc)));
            assertEquals(Color.RED, fetchedColour(row.findViewById(R.id.apply_icon)));
        }
    }
}
