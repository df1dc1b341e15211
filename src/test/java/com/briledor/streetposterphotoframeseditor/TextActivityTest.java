/*
 * Exercises the text-styling screen end to end: each test starts a fresh TextActivity, drives its
 * widgets the way a user would (typing, clicking gallery items, moving seek bars), then reads the
 * result back from the preview TextView. The helpers locate widgets by id, so every test depends
 * on the layout ids. Colour checks compare against ints parsed from the colorArray resource, and
 * gradient checks read the preview's shader through reflection. The two save tests share one file
 * in external storage and the static EditFrame.textPending flag.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

public class TextActivityTest extends AppTestCase {

    private static TextView preview(TextActivity text) {
        return (TextView) text.findViewById(R.id.displaymytextview);
    }

    private static void pick(TextActivity text, int galleryId, int position) {
        ((Gallery) text.findViewById(galleryId)).performItemClick(null, position, 0);
    }

    private static void slide(TextActivity text, int seekBarId, int progress) {
        ((SeekBar) text.findViewById(seekBarId)).setProgress(progress);
    }

    private static int color(int index) {
        return Color.parseColor(context().getResources().getStringArray(R.array.colorArray)[index]);
    }

    // The two ends of the preview's gradient
    private static int[] gradient(TextActivity text) {
        // Reads the shader's private mColorLongs field through reflection, so the preview must
        // hold a gradient shader with that field; the packed long colours are converted back to
        // ARGB ints so they compare with color().
        long[] colors = ReflectionHelpers.getField(preview(text).getPaint().getShader(), "mColorLongs");
        return new int[] {Color.toArgb(colors[0]), Color.toArgb(colors[1])};
    }

    @Test
    public void typedTextShowsInThePreview() {
        TextActivity text = start(TextActivity.class);
        ((EditText) text.findViewById(R.id.mytext)).setText("Street");
        // The preview shows the typed text followed by one trailing space, so "Street" becomes
        // "Street ".
        assertEquals("Street ", preview(text).getText().toString());
    }

    @Test
    public void thePreviewUsesThePickedFontAndSize() {
        TextActivity text = start(TextActivity.class);
        String font = context().getResources().getStringArray(R.array.FontFamily)[3];
        pick(text, R.id.listfontview, 3);
        Paint expected = new Paint();
        expected.setTypeface(Typeface.createFromAsset(text.getAssets(), font));
        Paint shown = new Paint(preview(text).getPaint());
        // Both paints are forced to the same size so the width difference can only come from the
        // typeface; mixing wide and narrow glyphs makes different fonts measure differently.
        expected.setTextSize(100);
        shown.setTextSize(100);
        assertEquals(expected.measureText("Wide iii"), shown.measureText("Wide iii"), 0.01);
        slide(text, R.id.fontsize, 50);
        // Seek bar progress is taken as a size in sp: progress 50 gives 50 times scaledDensity
        // pixels.
        assertEquals(50 * text.getResources().getDisplayMetrics().scaledDensity, preview(text).getTextSize(), 0.01);
    }

    @Test
    public void oneColourUncheckedTwoMixedCheckedAndOpacity() {
        TextActivity text = start(TextActivity.class);
        ((EditText) text.findViewById(R.id.mytext)).setText("WWW");
        text.findViewById(R.id.ic_color).performClick();
        pick(text, R.id.listColorView, 3);
        // With mixing off, picking colour 3 sets both gradient ends to colour 3.
        assertArrayEquals(new int[] {color(3), color(3)}, gradient(text));
        // Layout must settle before capture, or the bitmap would hold no drawn text; at least one
        // pixel must exactly equal colour 3.
        idle();
        Bitmap drawn = EditFrame.captureViewBitmap(preview(text));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == color(3)));
        text.findViewById(R.id.twoColorMixed).performClick();
        pick(text, R.id.listColorView, 5);
        // Turning on two-colour mode and picking colour 5 alone leaves the gradient at colour 3
        // until the mix box is checked.
        assertArrayEquals(new int[] {color(3), color(3)}, gradient(text));
        text.findViewById(R.id.mixcolorbox).performClick();
        assertArrayEquals(new int[] {color(3), color(5)}, gradient(text));
        text.findViewById(R.id.mixcolorbox).performClick();
        // Unchecking the mix box returns both ends to the first colour.
        assertArrayEquals(new int[] {color(3), color(3)}, gradient(text));
        slide(text, R.id.colormixseek, 40);
        // Opacity is progress over 100: 40 gives alpha 0.4.
        assertEquals(0.4f, preview(text).getAlpha(), 0.001);
    }

    @Test
    public void thePreviewGetsThePickedShadow() {
        TextActivity text = start(TextActivity.class);
        text.findViewById(R.id.ic_shadowXY).performClick();
        pick(text, R.id.fontlistview, 6);
        slide(text, R.id.textshadowX, 100);
        slide(text, R.id.textshadowY, 25);
        assertEquals(color(6), preview(text).getShadowColor());
        // X progress 100 gives dx 10 and Y progress 25 gives dy 5; the radius is only required to
        // be positive.
        assertEquals(10, preview(text).getShadowDx(), 0.01);
        assertEquals(5, preview(text).getShadowDy(), 0.01);
        assertTrue(preview(text).getShadowRadius() > 0);
    }

    @Test
    public void saveWritesThePreviewAndCloses() throws Exception {
        TextActivity text = start(TextActivity.class);
        ((EditText) text.findViewById(R.id.mytext)).setText("Poster");
        idle();
        text.findViewById(R.id.ic_text_save).performClick();
        // The test waits until the activity is finishing, rather than checking straight after the
        // click.
        waitFor(text::isFinishing);
        File saved = new File(Environment.getExternalStorageDirectory(), "Font_Text.png");
        // The saved image must be as wide as the preview.
        assertEquals(preview(text).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(EditFrame.textPending);
    }

    @Test
    public void aSaveThatCannotBeWrittenLeavesNoTextPending() throws Exception {
        // A directory at the output path makes the write fail; the activity still finishes, clears
        // textPending and shows the failure toast.
        new File(Environment.getExternalStorageDirectory(), "Font_Text.png").mkdir();
        TextActivity text = start(TextActivity.class);
        text.findViewById(R.id.ic_text_save).performClick();
        waitFor(text::isFinishing);
        assertFalse(EditFrame.textPending);
        assertEquals("Text could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
