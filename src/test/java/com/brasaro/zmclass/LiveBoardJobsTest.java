/*
 * Drives the live classroom's whiteboard controls under Robolectric with native graphics, so the
 * board's render view can be drawn into real bitmaps and sampled. Before each test, setUp logs in,
 * enters the live course and waits for the loading layout to go. It then asks the test server to
 * grant the student the stage and board permissions, waits for the board toolbar, and keeps the
 * board controller the SDK holds. Helpers lay out recycler lists at a fixed 800×1200 so that their
 * rows exist to be clicked, read popup offsets from window parameters, and compare colours exactly
 * at the board centre or within a per-channel tolerance. tearDown destroys the activity if it is
 * still alive and waits for the IM login status to reach 3 before the next test starts.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.ScreenUtil;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.TIMManager;
import com.tencent.teduboard.TEduBoardController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The whiteboard tools, a picture on the board and the class screenshot (L7-L9), in a live class
 * entered as the course list enters it, once the teacher has put the student on stage with the board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveBoardJobsTest {
    /**
     * Fill colour of the test picture; tests decide that the picture is on the board by finding
     * exactly this value at the board centre.
     */
    private static final int BLUE = 0xff3366cc;
    private ActivityController<LivePlayActivity> controller;
    private LivePlayActivity screen;
    private TEduBoardController board;

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
        controller = TestScreens.enterClass("c1001lv", TestScreens.loginAs("13800000001", "abc12345"));
        screen = controller.get();
        // The permission grants below are sent only after the loading layout is hidden, that is,
        // once the class has been entered.
        TestScreens.waitFor("the class", () -> !screen.findViewById(R.id.play_loading_layout).isShown());
        // Stage is granted before the board; the toolbar wait below covers both grants.
        TestServer.control("POST", "/control/rooms/c1001lv/permission", "{\"hash_id\":\"u8f3a1c\",\"type\":\"plat\"}");
        TestServer.control("POST", "/control/rooms/c1001lv/permission", "{\"hash_id\":\"u8f3a1c\",\"type\":\"board\"}");
        TestScreens.waitFor("the board tools", () -> screen.findViewById(R.id.play_board).isShown());
        // Fetched only after the toolbar shows, so it is the controller of the board now on
        // screen.
        board = ZMLiveLibraryApp.getSdk().getBoardController();
    }

    @After
    public void tearDown() throws Exception {
        // The isDestroyed check stops a second destroy when a test has already torn the activity
        // down.
        if (controller != null && !screen.isDestroyed()) controller.pause().stop().destroy();
        // Waits for IM login status 3, which this wait treats as the classroom left, so one test's
        // logout does not overlap the next test's login.
        TestScreens.waitFor("the classroom left", () -> TIMManager.getInstance().getLoginStatus() == 3);
    }

    /** Row i of a list on screen, laid out. */
    private static View row(int list, int i) {
        // Measures and lays out on every call, because rows exist only after layout; the 800×1200
        // size fixes which rows get laid out.
        RecyclerView view = (RecyclerView) TestScreens.onScreen(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
        // Null for a position that is past the last laid-out row, which is how marked finds the
        // end of the list.
        return view.getLayoutManager().findViewByPosition(i);
    }

    /** How far below the top the popup holding this view opens. */
    private static int popupTop(int id) {
        // The y offset is read from the layout params of the root view of the popup window that
        // holds the view.
        return ((WindowManager.LayoutParams) TestScreens.onScreen(id).getRootView().getLayoutParams()).y;
    }

    /** Indexes of the rows whose view with this id is visible. */
    private static List<Integer> marked(int list, int mark) {
        List<Integer> rows = new ArrayList<>();
        // Calls row twice per index, re-laying out each time; it stops at the first null, so rows
        // below the 1200 px height are never checked.
        for (int i = 0; row(list, i) != null; i++) if (row(list, i).findViewById(mark).getVisibility() == View.VISIBLE) rows.add(i);
        return rows;
    }

    /** The colour at the middle of what the board shows. */
    private int boardCentre() {
        View view = board.getBoardRenderView();
        // View.getWidth and getHeight must be non-zero here, because Bitmap.createBitmap rejects a
        // zero size.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels, so the centre sample reflects
        // what the board shows.
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A blue picture in the app's files, as a gallery would hand it over. */
    private String picture() throws Exception {
        // The same cache file name is used on every call, so each call overwrites the earlier
        // picture.
        File file = new File(screen.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Compares red, green and blue within 23 each and ignores alpha; for example, a red of 0x33
     * against 0x4a (diff 23) passes, but against 0x4b (diff 24) fails. Used where the saved image
     * may be re-encoded or scaled.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void pickingABrushColourAndThicknessSetsThemOnTheBoard() throws Exception {
        screen.findViewById(R.id.board_brush_desc).performClick();
        // The colour popup must open just below the status bar, at its height in pixels.
        assertEquals(ScreenUtil.getStatusHeight(screen), popupTop(R.id.color_recyclerview));
        row(R.id.color_recyclerview, 9).findViewById(R.id.item_board_color).performClick();
        // Colour row 9 must reach the board as exactly this ARGB value.
        assertEquals(0xff15a8ff, board.getBrushColor().toInt());
        // A second click opens the popup again, now used for the thickness list.
        screen.findViewById(R.id.board_brush_desc).performClick();
        row(R.id.brush_thin_recyclerview, 3).findViewById(R.id.brush_type_thin).performClick();
        // Thickness row 3 must reach the board as a brush thickness of 80.
        assertEquals(80, board.getBrushThin());
    }

    @Test
    public void stepsAndClearReachTheBoard() throws Exception {
        // the teacher's courseware on the board has three pages; 下一步 / 上一步 step through them
        board.getFileInfo(board.getCurrentFile()).pageCount = 3;
        screen.findViewById(R.id.board_nextStep).performClick();
        TextView pages = (TextView) screen.findViewById(R.id.board_pages);
        // The page label reads current / total, so one next step from page 1 gives "2 / 3".
        TestScreens.waitFor("page 2", () -> pages.getText().toString().equals("2 / 3"));
        screen.findViewById(R.id.board_prevStep).performClick();
        TestScreens.waitFor("page 1", () -> pages.getText().toString().equals("1 / 3"));

        // with a picture on the board the select tool's delete button clears it
        board.addElement(1, picture());
        // Polls until the exact BLUE value is at the board centre, so the picture has been
        // rendered before the tool is used.
        TestScreens.waitFor("the picture on the board", () -> boardCentre() == BLUE);
        screen.findViewById(R.id.board_kuang_desc).performClick();
        // Checked without waiting: the delete must take effect within the click itself.
        assertTrue(boardCentre() != BLUE);
    }

    @Test
    public void aPickedPictureIsAddedToTheBoard() throws Exception {
        screen.findViewById(R.id.play_board_status).performClick();
        // Menu row 5 opens a confirmation dialog, and its OK button must start the picture
        // selector.
        row(R.id.board_main_recyclerview, 5).findViewById(R.id.board_main_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        LocalMedia photo = new LocalMedia();
        photo.setRealPath(picture());
        // Hands the result straight to the selector's static listener, in the way the selector
        // would deliver it on return.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo));
        TestScreens.waitFor("the picture on the board", () -> boardCentre() == BLUE);
        // The upload progress bar must be hidden once the picture is shown.
        assertTrue(!LivePlayActivity.fileProgressBar.isShown());
        // After a picture is added, the board must be left on tool type 9, with the select tool's
        // controls on screen.
        assertEquals(9, board.getToolType());
        assertTrue(screen.findViewById(R.id.board_kuang_desc).isShown());
    }

    @Test
    public void aScreenshotIsSavedWithTheBoardAndTheVideoStrip() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Registers a 300 ms length for the capture sound so ShadowMediaPlayer can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + screen.getPackageName() + "/" + R.raw.capture_audio),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // Collects the shadow of every player created, so the capture sound's state can be checked
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Routes writes to the MediaStore image URI with id 1 into this buffer, so the saved
        // screenshot's bytes can be decoded.
        shadowOf(screen.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        board.addElement(1, picture());
        TestScreens.waitFor("the picture on the board", () -> boardCentre() == BLUE);

        screen.findViewById(R.id.capture_show_btn).performClick();
        TestScreens.waitFor("the image in the album", () -> album.size() > 0);
        assertEquals("截图成功,已保存到相册！", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        Bitmap saved = BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size());
        float dp = screen.getResources().getDisplayMetrics().density;
        View boardView = board.getBoardRenderView();
        // In the saved image the board starts 60 dp below the top, so its middle is at 60 dp plus
        // half the board's height, horizontally centred.
        assertTrue(near(BLUE, saved.getPixel(saved.getWidth() / 2, (int) (60 * dp) + boardView.getHeight() / 2)));
        // the teacher's stream has no picture here, so its tile is the "no device" one, first in the strip
        Bitmap noDevice = BitmapFactory.decodeResource(screen.getResources(), R.drawable.nodevice_small);
        // The first tile of the strip starts 8 dp from the left at the top edge; the test samples
        // the middle of the no-device drawable there.
        int tileX = (int) (8 * dp) + noDevice.getWidth() / 2, tileY = noDevice.getHeight() / 2;
        assertTrue(near(noDevice.getPixel(noDevice.getWidth() / 2, tileY), saved.getPixel(tileX, tileY)));
    }

    @Test
    public void thePickersMarkTheToolAndColourInUse() throws Exception {
        screen.findViewById(R.id.play_board_status).performClick();
        // The tool menu opens at the status bar height, with only row 0 marked at first.
        assertEquals(ScreenUtil.getStatusHeight(screen), popupTop(R.id.board_main_recyclerview));
        assertEquals(Collections.singletonList(0), marked(R.id.board_main_recyclerview, R.id.board_main_image_outside));
        row(R.id.board_main_recyclerview, 1).findViewById(R.id.board_main_layout).performClick();
        // Tool row 1 gives tool type 11 and swaps the brush controls for the text controls.
        assertEquals(11, board.getToolType());
        assertTrue(screen.findViewById(R.id.board_text_desc).isShown() && !screen.findViewById(R.id.board_brush_desc).isShown());
        screen.findViewById(R.id.play_board_status).performClick();
        assertEquals(Collections.singletonList(1), marked(R.id.board_main_recyclerview, R.id.board_main_image_outside));
        // Row 1 is picked again from the reopened menu before the text settings are used.
        row(R.id.board_main_recyclerview, 1).findViewById(R.id.board_main_layout).performClick();

        // text mode: the text colour (yellow) is marked; red and size 28 go to the text
        screen.findViewById(R.id.board_text_desc).performClick();
        // The text colour popup marks row 6, the same mark that the brush check at the end
        // expects.
        assertEquals(Collections.singletonList(6), marked(R.id.color_recyclerview, R.id.item_board_color_outside));
        row(R.id.board_text_recyclerview, 3).findViewById(R.id.board_text).performClick();
        // Text size row 3 reaches the board as 480, while the label shows 28.
        assertEquals(480, board.getTextSize());
        assertEquals("28", ((TextView) screen.findViewById(R.id.board_text_desc_text)).getText().toString());
        screen.findViewById(R.id.board_text_desc).performClick();
        row(R.id.color_recyclerview, 4).findViewById(R.id.item_board_color).performClick();
        // Colour row 4 reaches the board as exactly Color.RED.
        assertEquals(Color.RED, board.getTextColor().toInt());

        // back to the pencil: the brush colour, still yellow, is the one marked
        screen.findViewById(R.id.play_board_status).performClick();
        row(R.id.board_main_recyclerview, 0).findViewById(R.id.board_main_layout).performClick();
        screen.findViewById(R.id.board_brush_desc).performClick();
        // Changing the text colour to red must not move the brush colour's mark away from row 6.
        assertEquals(Collections.singletonList(6), marked(R.id.color_recyclerview, R.id.item_board_color_outside));
    }
}
