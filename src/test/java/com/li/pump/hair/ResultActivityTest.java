/*
 * Robolectric tests of the photo editor screen. Each test writes a small two-colour PNG, starts
 * ResultActivity on its Uri and then acts as a user would: tool taps open sticker or text dialogs,
 * flip the photo, or show the brightness bar or the frame strip, and the options menu saves. The
 * main looper is idled after each step so posted work runs. A paused executor holds AsyncTask work
 * until the test runs it, and ad requests are counted through log lines.
 */
package com.li.pump.hair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Drives ResultActivity as the host starts it: built through its manifest declaration with an
 * image Uri as the intent's data, and used through its own touch listeners, dialogs and menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {
    /**
     * Reference bitmap that the shown photo and the saved picture are compared against.
     */
    Bitmap photo;
    Uri photoUri;
    ResultActivity activity;
    /**
     * Container that gets each added sticker as a PhotoShort child, in the order they were added.
     */
    RelativeLayout stickers;

    @Before
    public void writePhoto() throws Exception {
        // Left half red, right half blue, so a mirror flip shows.
        photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Blue everywhere, then columns 0 to 19 red, so pixel (0,0) is red and (39,0) is blue.
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        // Written as PNG, which is lossless, so decoding it gives back the same pixels for sameAs.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoUri = Uri.fromFile(file);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out before the tests read sizes; a null uri starts it with no data.
     */
    void start(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).setData(uri);
        activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        stickers = activity.findViewById(R.id.photosortr123);
        idle();
    }

    /**
     * Runs the main-looper tasks that are due now; delayed tasks stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A down and an up at the child's centre, dispatched to the RecyclerView. */
    static void tap(RecyclerView list, int position) {
        // The position must already be laid out, because findViewByPosition returns null
        // otherwise.
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        // Both events share the down time and the up comes 50 ms later, giving a short press
        // rather than a long press.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Taps the tool strip; positions 0 to 5 are Hair, Flip, Brightness, Frame, Text and Gadgets,
     * as opensOnPhotoWithToolsAndFrames checks.
     */
    void tool(int position) {
        tap((RecyclerView) activity.findViewById(R.id.rv_main_simple), position);
    }

    /**
     * Only works when the view holds a BitmapDrawable; a drawable of any other kind fails the
     * cast.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Decodes a drawable by name from the app package, the same way the adapters look drawables
     * up, for comparison with sameAs.
     */
    static Bitmap drawable(String name) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", "com.li.pump.hair"));
    }

    /**
     * Counts log entries whose message is "Ad fail" over the whole test; the tests compare the
     * count before and after a step to check that exactly one ad load took place.
     */
    static long adsAsked() {
        return ShadowLog.getLogs().stream().filter(l -> "Ad fail".equals(l.msg)).count();
    }

    PhotoShort sticker(int index) {
        return (PhotoShort) stickers.getChildAt(index);
    }

    @Test
    public void opensOnPhotoWithToolsAndFrames() {
        start(photoUri);
        assertTrue(shown((ImageView) activity.findViewById(R.id.iv_set_image)).sameAs(photo));
        RecyclerView tools = activity.findViewById(R.id.rv_main_simple);
        String[] names = {"Hair", "Flip", "Brightness", "Frame", "Text", "Gadgets"};
        // getChildCount counts only cells that are laid out, so this checks that all six tools are
        // on screen.
        assertEquals(6, tools.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], ((TextView) tools.getChildAt(i)).getText().toString());
        }
        // The frame strip is already filled at start, while its panel stays hidden.
        assertEquals(29, ((RecyclerView) activity.findViewById(R.id.rv_frame)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lnr_frame_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnr_seekbar).getVisibility());
    }

    @Test
    public void opensWithoutUriShowsToastAndStillSetsUpTools() {
        // With no data Uri a toast appears, yet the tool strip still has its six tools.
        start(null);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_main_simple)).getAdapter().getItemCount());
    }

    /**
     * Opens the sticker dialog of the given tool and checks its title, its sticker count, its
     * three-column grid and that one ad was requested on the way; returns the dialog while it is
     * still showing.
     */
    Dialog openStickers(int tool, String title, int count) {
        long ads = adsAsked();
        tool(tool);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_sticker_title)).getText().toString());
        RecyclerView grid = dialog.findViewById(R.id.rvSample);
        assertEquals(count, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(ads + 1, adsAsked());
        return dialog;
    }

    @Test
    public void hairTapAddsThatStickerAndCloses() {
        start(photoUri);
        Dialog dialog = openStickers(0, "Hair", 35);
        // Position 2 of the Hair grid is the drawable laska3; the tap adds it and closes the
        // dialog.
        tap((RecyclerView) dialog.findViewById(R.id.rvSample), 2);
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers.getChildCount());
        assertTrue(shown(sticker(0).image).sameAs(drawable("laska3")));
    }

    @Test
    public void gadgetsTapAddsThatSticker() {
        start(photoUri);
        Dialog dialog = openStickers(5, "Emoji", 76);
        tap((RecyclerView) dialog.findViewById(R.id.rvSample), 1);
        assertFalse(dialog.isShowing());
        assertTrue(shown(sticker(0).image).sameAs(drawable("e2")));
    }

    @Test
    public void backArrowAndBackKeyCloseStickerDialogWithNothingAdded() {
        start(photoUri);
        Dialog dialog = openStickers(0, "Hair", 35);
        // Both ways out, the back arrow in one dialog and the Back key in the next, close the
        // dialog without adding a sticker.
        dialog.findViewById(R.id.iv_back).performClick();
        assertFalse(dialog.isShowing());
        dialog = openStickers(5, "Emoji", 76);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void dragMovesAndMarksStickerAndTapOnPhotoClearsMark() {
        start(photoUri);
        tap((RecyclerView) openStickers(0, "Hair", 35).findViewById(R.id.rvSample), 0);
        PhotoShort ps = sticker(0);
        long now = SystemClock.uptimeMillis();
        // Down at (10,10). The first move is about 36px away, which is past the slop, so the drag
        // starts and the view moves (30,20); the second move adds another (30,20), giving an end
        // position of (60,40).
        ps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ps.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        ps.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 70, 50, 0));
        // An up after a drag does not count as a click.
        ps.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 70, 50, 0));
        assertEquals(60f, ps.getX(), 0.01);
        assertEquals(40f, ps.getY(), 0.01);
        assertNotNull(ps.getBackground());
        // A click on the sticker container removes the border again.
        stickers.performClick();
        assertNull(ps.getBackground());
    }

    @Test
    public void flipMirrorsPhotoAndSecondFlipRestoresIt() {
        start(photoUri);
        ImageView image = activity.findViewById(R.id.iv_set_image);
        tool(1);
        // After one flip the left edge shows the old right edge, so pixel (0,0) takes the blue of
        // (39,0).
        assertEquals(photo.getPixel(39, 0), shown(image).getPixel(0, 0));
        tool(1);
        assertTrue(shown(image).sameAs(photo));
    }

    @Test
    public void brightnessBarSetsFilterAndSecondTapHidesIt() {
        start(photoUri);
        ImageView image = activity.findViewById(R.id.iv_set_image);
        SeekBar bar = activity.findViewById(R.id.skb_brighness);
        tool(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_seekbar).getVisibility());
        // The bar opens at progress 125.
        assertEquals(125, bar.getProgress());
        bar.setProgress(150);
        // setBrightness is static, so the expected filter can be built here; progress 150 gives
        // white at alpha 127 and progress 40 gives black at alpha 153.
        assertEquals(ResultActivity.setBrightness(150), image.getColorFilter());
        assertEquals(Color.argb(127, 255, 255, 255), ((PorterDuffColorFilter) image.getColorFilter()).getColor());
        bar.setProgress(40);
        assertEquals(Color.argb(153, 0, 0, 0), ((PorterDuffColorFilter) image.getColorFilter()).getColor());
        tool(2);
        assertEquals(View.GONE, activity.findViewById(R.id.lnr_seekbar).getVisibility());
    }

    @Test
    public void frameStripLaysFrameOverPhoto() {
        start(photoUri);
        tool(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_frame_main).getVisibility());
        RecyclerView frames = activity.findViewById(R.id.rv_frame);
        assertEquals(29, frames.getAdapter().getItemCount());
        // Frame 0 is the drawable b_2, shown in iv_set_frame over the photo.
        tap(frames, 0);
        assertTrue(shown((ImageView) activity.findViewById(R.id.iv_set_frame)).sameAs(drawable("b_2")));
        tool(3);
        assertEquals(View.GONE, activity.findViewById(R.id.lnr_frame_main).getVisibility());
    }

    @Test
    public void textWithFontAndColourIsAddedAsSticker() {
        start(photoUri);
        tool(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = dialog.findViewById(R.id.list);
        assertEquals(15, fonts.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.edtText)).setText("Hair style");
        // Font 3 is picked after the text is typed; the arguments are the view, the position and
        // the id.
        fonts.performItemClick(fonts.getChildAt(3), 3, 3);

        dialog.findViewById(R.id.bcolor).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // Touching the hue bar a third of the way down moves the picked colour away from #c22326.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 3f, 0));
        int chosen = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(Color.parseColor("#c22326"), chosen);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(chosen, activity.textColor);

        dialog.findViewById(R.id.b_done).performClick();
        assertFalse(dialog.isShowing());
        // The sticker bitmap is as wide as the text measured at size 100 in a.ttf, rounded half
        // up: a measured width of 311.4 gives 311.
        Paint paint = new Paint();
        paint.setTextSize(100);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "a.ttf"));
        assertEquals((int) (paint.measureText("Hair style") + 0.5f), shown(sticker(0).image).getWidth());
    }

    @Test
    public void emptyTextFontAndDoneShowToastAndCancelCloses() {
        start(photoUri);
        tool(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = dialog.findViewById(R.id.list);
        // With no text typed, picking a font only shows the "Add Text" toast; Done shows it again,
        // so there are two toasts and the dialog stays open.
        fonts.performItemClick(fonts.getChildAt(3), 3, 3);
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.b_done).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        long ads = adsAsked();
        // Cancel closes the dialog without adding a sticker and requests one ad.
        dialog.findViewById(R.id.b_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, stickers.getChildCount());
        assertEquals(ads + 1, adsAsked());
    }

    /**
     * Picks the download item from the options menu and runs main-looper tasks due within 500 ms.
     * It then runs the queued background work and idles once more so the result is handled on the
     * main thread.
     */
    void save(PausedExecutorService background) {
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_download, 0));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        background.runAll();
        idle();
    }

    @Test
    public void saveWritesPictureAndOpensFinalScreen() {
        // Set before start, so every AsyncTask from here on waits on this executor until save()
        // runs it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        start(photoUri);
        tap((RecyclerView) openStickers(0, "Hair", 35).findViewById(R.id.rvSample), 0);
        long ads = adsAsked();
        save(background);
        assertEquals(ads + 1, adsAsked());

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Hair Style").listFiles();
        assertEquals(1, saved.length);
        // One file only, named IMG_ followed by 8 digits, an underscore and 6 digits.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View frame = activity.findViewById(R.id.main_farme);
        // The picture has the size of the main_farme view.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        Uri uri = Uri.fromFile(saved[0]);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && uri.equals(i.getData())));
        assertEquals("Image saved Successfully", ShadowToast.getTextOfLatestToast());
        // The save opens final_activity on the file's Uri and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(final_activity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getData());
        assertTrue(activity.isFinishing());

        Activity last = Robolectric.buildActivity(final_activity.class, next).setup().get();
        // final_activity shows the saved file as the only child of its content view.
        ImageView shown = (ImageView) ((ViewGroup) last.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown(shown).sameAs(picture));
    }

    @Test
    public void failedSaveSaysSoAndRetryWritesPicture() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        start(photoUri);
        File folder = new File(Environment.getExternalStorageDirectory(), "Hair Style");
        // A plain file named "Hair Style" stands where the folder would go, so the save cannot
        // write into it.
        assertTrue(folder.createNewFile()); // a plain file where the folder should be
        save(background);
        assertFalse(ShadowToast.showedToast("Image saved Successfully"));
        // A failed save shows toast_cannot_retrieve_cropped_image, opens no screen and keeps this
        // one open.
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Once that file is removed, the same save writes the picture and opens the next screen.
        assertTrue(folder.delete());
        save(background);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals("Image saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(saved[0]), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void homeGoesBack() {
        start(photoUri);
        // The Up arrow's home item finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
