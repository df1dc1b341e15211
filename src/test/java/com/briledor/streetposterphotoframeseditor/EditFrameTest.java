/*
 * Drives the poster editor through its options row: picking a picture by answering the gallery
 * chooser, placing posters and stickers from the horizontal strips, rotating, adding text from the
 * text screen and saving. Checks read pixels from captured views and compare them to asset colours
 * with near, and stickers are moved, scaled, copied and removed by raw touch events on the frame.
 * EditFrame.currentSticker and textPending are static, so tests read them after posted work has
 * run.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sticker.EditableStickerView;

public class EditFrameTest extends AppTestCase {

    /**
     * The options row is the first child of optionsScroll; indexes used here are 1 gallery, 2
     * stickers, 3 rotate, 4 text and 5 save.
     */
    private static View option(EditFrame editor, int index) {
        return ((ViewGroup) editor.optionsScroll.getChildAt(0)).getChildAt(index);
    }

    private static FrameLayout frame(EditFrame editor) {
        return (FrameLayout) editor.findViewById(R.id.layout_view);
    }

    private static ViewCustom photo(EditFrame editor) {
        return (ViewCustom) editor.findViewById(R.id.viewcustomsize);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each call obtains a new event with down time 0 and no meta state and sends it through
        // the view's normal touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * One move jumps straight to the end point, so the whole offset arrives in a single
     * ACTION_MOVE.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static int pixel(View view, int x, int y) {
        return EditFrame.captureViewBitmap(view).getPixel(x, y);
    }

    // Picks a picture of the given size and colour through the gallery button
    private static void pickPicture(EditFrame editor, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Option 1 starts a chooser for a result; the test checks that it is also the next started
        // intent, then answers RESULT_OK with a file uri of the written PNG.
        option(editor, 1).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(chooser, nextStarted(editor));
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The top-left pixel of the sticker asset stands for that sticker's colour in later pixel
     * checks.
     */
    private static int stickerColor(int index) {
        return EditFrame.loadAssetBitmap(context(), "stickers/sticker_" + index + ".png").getPixel(0, 0);
    }

    private static EditableStickerView addSticker(EditFrame editor, int index) {
        option(editor, 2).performClick();
        HorizontalListView stickers = (HorizontalListView) editor.findViewById(R.id.stickershorizontallistview);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // Clicking position index on the sticker strip adds that sticker; idle runs posted work
        // before currentSticker is read.
        stickers.performItemClick(null, index, 0);
        idle();
        return EditFrame.currentSticker;
    }

    @Test
    public void tappingAPosterPutsItOverThePhoto() {
        EditFrame editor = start(EditFrame.class);
        HorizontalListView posters = (HorizontalListView) editor.findViewById(R.id.framehorizontallistview);
        ImageView poster = (ImageView) frame(editor).getChildAt(1);
        // Positions 3 and 40 must show the assets of the same number, poster_3 and poster_40, on
        // child 1 of the frame.
        for (int i : new int[] {3, 40}) {
            posters.performItemClick(null, i, 0);
            Bitmap shown = ((BitmapDrawable) poster.getDrawable()).getBitmap();
            assertTrue(shown.sameAs(EditFrame.loadAssetBitmap(editor, "photoframe/poster_" + i + ".png")));
        }
    }

    @Test
    public void aPickedPictureShowsScaledToTheScreenWidthAndIsDragged() throws Exception {
        EditFrame editor = start(EditFrame.class);
        // A picture twice as wide as the screen is scaled to the screen width, halving its height:
        // with a width of 720 it shows 720 by 360.
        pickPicture(editor, EditFrame.screenWidth * 2, EditFrame.screenWidth, Color.RED);
        assertEquals(EditFrame.screenWidth, photo(editor).bitmap.getWidth());
        assertEquals(EditFrame.screenWidth / 2, photo(editor).bitmap.getHeight());
        pickPicture(editor, 100, 100, Color.GREEN);
        assertEquals(100, photo(editor).bitmap.getWidth());
        // A 100 px picture keeps its size, and x 130 lies outside it until a 50 px drag to the
        // right brings green over that point.
        assertFalse(near(Color.GREEN, pixel(photo(editor), 130, 50)));
        drag(frame(editor), 50, 50, 100, 50);
        assertTrue(near(Color.GREEN, pixel(photo(editor), 130, 50)));
    }

    @Test
    public void rotateButtonsTurnThePicture() throws Exception {
        EditFrame editor = start(EditFrame.class);
        option(editor, 3).performClick();
        ViewGroup root = (ViewGroup) editor.findViewById(R.id.root_layout);
        // Option 3 shows four buttons, children 6 to 9 of the root; each click is checked against
        // the entry of the same index, in this order.
        int[] turns = {-90, -92, -90, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, root.getChildAt(6 + i).getVisibility());
            root.getChildAt(6 + i).performClick();
            assertEquals(turns[i], photo(editor).rotation);
        }
    }

    @Test
    public void stickersAreDraggedScaledDuplicatedDeletedAndSelected() {
        EditFrame editor = start(EditFrame.class);
        FrameLayout frame = frame(editor);
        EditableStickerView first = addSticker(editor, 4);
        // The sticker goes in as the third child, above children 0 and 1, where child 1 is the
        // poster image.
        assertSame(first, frame.getChildAt(2));
        int w = EditFrame.screenWidth, color = stickerColor(4);
        // Placed in the middle: a 100 px sticker from c - 50 to c + 50
        int c = w / 2;
        assertTrue(near(color, pixel(first, c, c)));
        // Dragging from inside by 30 moves the sticker to span c - 20 to c + 80, so c + 70 is now
        // inside.
        drag(frame, c, c, c + 30, c + 30);
        assertTrue(near(color, pixel(first, c + 70, c + 10)));
        // The drag starts at c + 80, c + 80, the bottom-right corner after the move; the corner
        // ends 80 from the centre c + 30 instead of 50, so the sticker grows to span c - 50 to c +
        // 110 and covers c + 100.
        drag(frame, c + 80, c + 80, c + 110, c + 110);
        assertTrue(near(color, pixel(first, c + 100, c)));
        // c + 110, c - 50 is the top-right corner of the grown sticker; touching it makes a copy,
        // the fourth child, which becomes current.
        touch(frame, MotionEvent.ACTION_DOWN, c + 30 + 80, c + 30 - 80);
        idle();
        EditableStickerView copy = EditFrame.currentSticker;
        assertNotSame(first, copy);
        assertEquals(4, frame.getChildCount());
        // c - 50, c - 50 is the top-left corner; touching it removes a sticker, and the count back
        // at three with first still child 2 shows the copy went.
        touch(frame, MotionEvent.ACTION_DOWN, c - 50, c - 50);
        assertEquals(3, frame.getChildCount());
        assertSame(first, frame.getChildAt(2));
        touch(frame, MotionEvent.ACTION_DOWN, c + 30, c + 30);
        assertSame(first, EditFrame.currentSticker);
    }

    @Test
    public void aTouchOutsideTheStickersReachesThePhoto() {
        EditFrame editor = start(EditFrame.class);
        EditableStickerView sticker = addSticker(editor, 0);
        touch(frame(editor), MotionEvent.ACTION_DOWN, 5, 5);
        // A touch at 5, 5, away from the centred sticker, reaches the photo view and sets its mode
        // to 2; one on the sticker leaves mode at 0 and keeps that sticker current.
        assertEquals(2, photo(editor).mode);
        photo(editor).mode = 0;
        touch(frame(editor), MotionEvent.ACTION_DOWN, EditFrame.screenWidth / 2, EditFrame.screenWidth / 2);
        assertEquals(0, photo(editor).mode);
        assertSame(sticker, EditFrame.currentSticker);
    }

    @Test
    public void aTextMadeInTheTextScreenComesBackAsASticker() throws Exception {
        // The controller is kept so the editor can be paused while the text screen runs and
        // resumed afterwards.
        ActivityController<EditFrame> controller = Robolectric.buildActivity(EditFrame.class).setup();
        EditFrame editor = controller.get();
        option(editor, 4).performClick();
        assertEquals(TextActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        controller.pause();
        TextActivity text = start(TextActivity.class);
        ((EditText) text.findViewById(R.id.mytext)).setText("Hello");
        idle();
        text.findViewById(R.id.ic_text_save).performClick();
        // Polls until the text screen finishes, running the main looper in between.
        waitFor(text::isFinishing);
        // On resume the text comes back: the frame gains a third child and it is the current
        // sticker.
        controller.resume();
        idle();
        assertEquals(3, frame(editor).getChildCount());
        assertSame(EditFrame.currentSticker, frame(editor).getChildAt(2));
    }

    @Test
    public void saveWritesThePosterAreaAndOpensTheShareScreen() throws Exception {
        EditFrame editor = start(EditFrame.class);
        pickPicture(editor, 100, 100, Color.GREEN);
        addSticker(editor, 7);
        option(editor, 5).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(MyImageShareActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        // The save sets imagePath, and its parent must be the poster folder.
        File saved = new File(AppUtils.imagePath);
        assertEquals(posterFolder(), saved.getParentFile());
        Bitmap poster = BitmapFactory.decodeFile(saved.getPath());
        int w = EditFrame.screenWidth;
        // The saved poster is as wide as the screen; pixel 5, 5 shows the frame asset's corner
        // colour, 70, 70 the green picture and the centre the sticker.
        assertEquals(w, poster.getWidth());
        int frameColor = EditFrame.loadAssetBitmap(editor, "photoframe/poster_0.png").getPixel(0, 0);
        assertTrue(near(frameColor, poster.getPixel(5, 5)));
        assertTrue(near(Color.GREEN, poster.getPixel(70, 70)));
        assertTrue(near(stickerColor(7), poster.getPixel(w / 2, w / 2)));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStaysInTheEditor() throws Exception {
        // A plain file at the poster folder's path keeps the folder from being made, so the save
        // fails.
        new File(Environment.getExternalStorageDirectory(), context().getString(R.string.app_name)).createNewFile();
        EditFrame editor = start(EditFrame.class);
        option(editor, 5).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(editor));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aTextImageThatIsMissingAddsNoSticker() {
        // With textPending set but no text image present, start clears the flag and adds nothing,
        // leaving the frame's two base children.
        EditFrame.textPending = true;
        EditFrame editor = start(EditFrame.class);
        assertEquals(2, frame(editor).getChildCount());
        assertFalse(EditFrame.textPending);
    }
}
