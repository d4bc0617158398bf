/*
 * Robolectric tests of the navigation drawer, each starting MainActivity on freshly prepared
 * storage. They check that the left title button opens and closes the drawer, and that back while
 * the drawer is open shows no exit toast. They also check that the three menu rows start help, a
 * plain-text share and feedback. Native graphics mode lets settle draw real frames so that the
 * drawer's slide can finish. Feedback is tested end to end: blank input is refused, trimmed text
 * lands in a file with a newline, and the screen finishes a moment later.
 */
package com.bralerix.baozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.baozou.ui.HelpActivity;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.ui.UserFeedbackActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The drawer and its help, recommend and feedback rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Storage is mounted and the pack folder cleared before launch, so every test begins from
        // the same first start.
        Device.prepare();
        activity = Device.startMain();
    }

    /**
     * Lets a second pass and draws a frame, as the device would. Robolectric draws none itself, and
     * the drawer slides on only as frames are drawn.
     */
    private void settle() {
        // Runs main-looper work posted up to one second ahead before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view is only a target for the draw pass; its pixels are
        // thrown away.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Idles again for any work that the draw itself posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean drawerOpen() {
        DrawerLayout layout = activity.findViewById(R.id.dl_layout);
        // Open refers to the ll_drawer panel, not to the whole layout.
        return layout.isDrawerOpen(activity.findViewById(R.id.ll_drawer));
    }

    /** Taps a row of the drawer menu and returns the intent it started. */
    private Intent menuRow(int row) {
        ListView menu = activity.findViewById(R.id.lv_drawer_menu);
        // A null view still reaches the list's item listener, with the row number used as both
        // position and id.
        menu.performItemClick(null, row, row);
        // Takes the next intent from the shadow's record of started activities; this is null if
        // the row started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void titleButtonTogglesTheDrawerAndBackWhileOpenGivesNoExitToast() {
        // The drawer starts closed after launch.
        assertFalse(drawerOpen());
        activity.findViewById(R.id.ib_title_left).performClick();
        settle();
        assertTrue(drawerOpen());
        activity.findViewById(R.id.ib_title_left).performClick();
        settle();
        assertFalse(drawerOpen());

        // Reopen, then press back: with the drawer open, back must not trigger the exit toast, so
        // no toast at all is expected.
        activity.findViewById(R.id.ib_title_left).performClick();
        settle();
        assertTrue(drawerOpen());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsItsTextAndBackReturns() {
        // Row 0 is help, row 1 recommend and row 2 feedback.
        Intent intent = menuRow(0);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the test launches HelpActivity from it directly.
        Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        TextView text = help.findViewById(R.id.tv_help);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
        help.findViewById(R.id.ib_title_left).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void recommendSharesTheRecommendText() {
        Intent intent = menuRow(1);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(activity.getString(R.string.recommend_text), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackSendsTypedTextAndRefusesBlankText() throws Exception {
        Intent intent = menuRow(2);
        assertEquals(UserFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
        EditText input = feedback.findViewById(R.id.et_helt);
        // Feedback counts as sent once this file exists.
        File sent = new File(feedback.getFilesDir(), "umeng_feedback.txt");

        // Text made only of spaces counts as blank.
        input.setText("   ");
        feedback.findViewById(R.id.bt_title_right).performClick();
        assertEquals(feedback.getString(R.string.feedback_remind_empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(sent.exists());

        // In the file, leading and trailing spaces are dropped and a newline is added.
        input.setText("  表情太少了  ");
        feedback.findViewById(R.id.bt_title_right).performClick();
        assertEquals("表情太少了\n", new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8));
        assertEquals("", input.getText().toString());
        assertEquals(feedback.getString(R.string.feedback_sendsuccess_text), ShadowToast.getTextOfLatestToast());
        // The screen does not finish at once; it closes only after the delayed step that the
        // one-second idle runs.
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(feedback.isFinishing());
    }
}
