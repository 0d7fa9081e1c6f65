/*
 * Drives the text-styling screen under Robolectric and checks the result on the static preview
 * TextActivity.mainText: its text, letter colour spans, paint shader, typeface, shadow values and
 * alpha. Each test builds a fresh activity in setUp and works it through typing, panel buttons,
 * swatch and tile lists, seek bars and the colour-picker dialog. The helpers fail the test early
 * with a clear message when a panel isn't shown, a list item isn't laid out, or a letter lacks
 * exactly one colour span. The last tests pass text from the picture editor SplFrames2 into a
 * second TextActivity and back, then check Next and Back.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The text editor (TextActivity): typing, fonts, colours, gradients, shadow, Next and Back, and the
 * hand-back of the styled text to the picture editor that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Built and resumed anew before every test, so panel and bar state never carries from one test
     * to the next.
     */
    private TextActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built because the activity relies on the app state it
        // prepares.
        TestSupport.startApp();
        // Both adapters keep their selection in static fields, which outlive any one activity, so
        // they are reset to the first item before each test.
        ColorAdapter.selectedPosition = 0;
        ColorSelectAdapter.selectedPosition = 0;
        activity = Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    /**
     * Sets the edit field's text directly; the tests rely on the activity copying it into
     * mainText, as typedTextShowsInPreview checks.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.changetext)).setText(text);
    }

    /** Taps a panel button and waits for the panel to come up. */
    private View openPanel(int buttonId, int panelId) {
        // If the tap leaves the panel anything other than VISIBLE, the assert stops the test here,
        // before any child lookup could fail less clearly.
        click(activity, buttonId);
        View panel = activity.findViewById(panelId);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    private static View item(RecyclerView list, int position) {
        // RecyclerView returns null for a position that isn't laid out, so the assert turns that
        // case into a named failure instead of a NullPointerException.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is laid out", holder);
        return holder.itemView;
    }

    private void clickSwatch(int listId, int position) {
        // The click goes to the item's R.id.background child, not the row itself, and the idle
        // afterwards comes before the caller reads any colours.
        item((RecyclerView) activity.findViewById(listId), position).findViewById(R.id.background).performClick();
        idle(1000);
    }

    /** Asserts every letter of the preview carries one colour span, and returns those colours. */
    private static int[] letterColours() {
        // The cast assumes the preview holds styled text; a plain String would throw
        // ClassCastException here.
        Spanned text = (Spanned) TextActivity.mainText.getText();
        int[] colours = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // Reads the spans covering letter i alone; requiring exactly one means a colour left
            // over from an earlier pick, stacked under the new one, fails the test. For "Cake"
            // this yields four colours.
            ForegroundColorSpan[] spans = text.getSpans(i, i + 1, ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            colours[i] = spans[0].getForegroundColor();
        }
        return colours;
    }

    /**
     * A programmatic setProgress only notifies the bar's listener when the value actually changes,
     * so setting a bar to its current value styles nothing.
     */
    private static void setProgress(int barId, Activity screen, int progress) {
        ((SeekBar) screen.findViewById(barId)).setProgress(progress);
    }

    @Test
    public void typedTextShowsInPreview() {
        type("Happy Birthday");
        assertEquals("Happy Birthday", TextActivity.mainText.getText().toString());
    }

    @Test
    public void fontGridSetsPreviewTypeface() {
        // The font panel's grid is expected to hold 33 fonts.
        RecyclerView fonts = (RecyclerView) openPanel(R.id.fontlayout, R.id.one).findViewById(R.id.recycle);
        assertEquals(33, fonts.getAdapter().getItemCount());
        Typeface before = TextActivity.mainText.getTypeface();
        item(fonts, 4).performClick();
        Typeface picked = TextActivity.mainText.getTypeface();
        assertNotNull(picked);
        // assertNotSame compares object identity, so the pick must install a different Typeface
        // object, not merely an equal one.
        assertNotSame(before, picked);
    }

    // Swatch, shade and random letter colours
    @Test
    public void swatchShadeAndRandomColourEveryLetter() {
        // Four letters, so every expected colour array below has four entries.
        type("Cake");
        openPanel(R.id.colorlayout, R.id.two);
        int[] swatches = activity.getResources().getIntArray(R.array.color);
        int[] pinks = activity.getResources().getIntArray(R.array.color_Pink);

        // Swatch 2 colours each letter with swatches[2] and also swaps the shade list to the pink
        // family, as the next assert shows.
        clickSwatch(R.id.recyclerView1, 2);
        assertArrayEquals(new int[]{swatches[2], swatches[2], swatches[2], swatches[2]}, letterColours());
        RecyclerView shades = (RecyclerView) activity.findViewById(R.id.recyclerView2);
        assertArrayEquals(pinks, ((ColorSelectAdapter) shades.getAdapter()).colors);

        clickSwatch(R.id.recyclerView2, 3);
        assertArrayEquals(new int[]{pinks[3], pinks[3], pinks[3], pinks[3]}, letterColours());

        // A shader is set first so the random button is seen to clear it; assertNull below depends
        // on this order.
        TextActivity.mainText.getPaint().setShader(new LinearGradient(0, 0, 0, 50, Color.RED, Color.BLUE,
                android.graphics.Shader.TileMode.MIRROR));
        click(activity, R.id.random);
        assertNull(TextActivity.mainText.getPaint().getShader());
        assertEquals("Cake", TextActivity.mainText.getText().toString());
        // Called only for its asserts: after the random pick, each of the four letters still
        // carries exactly one colour span.
        letterColours();
    }

    // Gradient tiles and the auto button
    @Test
    public void gradientTileAndAutoSetShader() {
        type("Cake");
        RecyclerView tiles = (RecyclerView) openPanel(R.id.gradientlayout, R.id.three).findViewById(R.id.recycle2);
        // 22 gradient tiles; tile 5 must install a LinearGradient on the preview's paint.
        assertEquals(22, tiles.getAdapter().getItemCount());
        item(tiles, 5).performClick();
        assertTrue(TextActivity.mainText.getPaint().getShader() instanceof LinearGradient);

        // The shader is cleared first so the check after the auto button proves that button sets a
        // gradient of its own.
        TextActivity.mainText.getPaint().setShader(null);
        activity.findViewById(R.id.autochange).performClick();
        assertTrue(TextActivity.mainText.getPaint().getShader() instanceof LinearGradient);
    }

    // Radius, x, y, colour bar, picker and opacity
    @Test
    public void shadowBarsPickerAndAlphaStyleThePreview() {
        type("Cake");
        openPanel(R.id.shadow_layout, R.id.four);
        // Radius, x and y are all set before the colour bar; with any of them unset the colour bar
        // gives the default shadow instead (see the next test).
        setProgress(R.id.radius, activity, 5);
        // Offsets are progress minus 10: x 13 gives dx 3 and y 7 gives dy -3.
        setProgress(R.id.x, activity, 13);
        setProgress(R.id.y, activity, 7);
        assertEquals(5f, TextActivity.mainText.getShadowRadius(), 0f);
        assertEquals(3f, TextActivity.mainText.getShadowDx(), 0f);
        assertEquals(-3f, TextActivity.mainText.getShadowDy(), 0f);

        setProgress(R.id.sc, activity, 120);
        assertEquals(Color.GREEN, TextActivity.mainText.getShadowColor());

        activity.findViewById(R.id.picker2).performClick();
        // The field's array is read by reference, so writing hue 240 with full saturation and
        // value into it sets the picker to pure blue before OK is pressed.
        float[] hsv = ReflectionHelpers.getField(activity.colorPickerDialog, "currentColorHsv");
        hsv[0] = 240f;
        hsv[1] = 1f;
        hsv[2] = 1f;
        AlertDialog dialog = activity.colorPickerDialog.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals(Color.BLUE, TextActivity.mainText.getShadowColor());
        // The radius is still 5 after the picker, so choosing a colour keeps the shadow's earlier
        // size.
        assertEquals(5f, TextActivity.mainText.getShadowRadius(), 0f);

        // The preview starts fully opaque; bar value 40 gives alpha 0.4.
        assertEquals(1f, TextActivity.mainText.getAlpha(), 0f);
        setProgress(R.id.alpha, activity, 40);
        assertEquals(0.4f, TextActivity.mainText.getAlpha(), 0.001f);
    }

    // Rule: the colour bar falls back to a default shadow while any shadow value is unset
    @Test
    public void colourBarGivesDefaultShadowWhenAValueIsUnset() {
        type("Cake");
        // Only radius is set; x and y stay at their starting progress.
        setProgress(R.id.radius, activity, 5);
        setProgress(R.id.sc, activity, 240);
        // Despite radius 5, the colour bar yields radius 1, offsets 2 and 2, and a black shadow
        // colour.
        assertEquals(1f, TextActivity.mainText.getShadowRadius(), 0f);
        assertEquals(2f, TextActivity.mainText.getShadowDx(), 0f);
        assertEquals(2f, TextActivity.mainText.getShadowDy(), 0f);
        assertEquals(Color.BLACK, TextActivity.mainText.getShadowColor());
    }

    // Rule: x and y bars run 0..20 around a centre of 10, one pixel a step
    @Test
    public void offsetBarsMapProgressAroundTheCentre() {
        setProgress(R.id.radius, activity, 4);
        SeekBar x = (SeekBar) activity.findViewById(R.id.x);
        SeekBar y = (SeekBar) activity.findViewById(R.id.y);
        assertEquals(20, x.getMax());
        assertEquals(10, x.getProgress());
        assertEquals(20, y.getMax());
        assertEquals(10, y.getProgress());
        // Each pair maps x progress to expected dx, for example 3 gives -7. y is driven to 20
        // minus that progress, so 3 puts y at 17 and expects dy 7, the negated offset.
        int[][] progressToOffset = {{0, -10}, {2, -8}, {3, -7}, {9, -1}, {10, 0}, {20, 10}};
        for (int[] pair : progressToOffset) {
            x.setProgress(pair[0]);
            y.setProgress(20 - pair[0]);
            assertEquals("x at " + pair[0], pair[1], TextActivity.mainText.getShadowDx(), 0f);
            assertEquals("y at " + (20 - pair[0]), -pair[1], TextActivity.mainText.getShadowDy(), 0f);
        }
    }

    // Rule: swatch i swaps the shade list to family i, which holds that swatch's colour
    @Test
    public void everySwatchOpensItsOwnShadeFamily() {
        type("A");
        int[] swatches = activity.getResources().getIntArray(R.array.color);
        assertEquals(activity.shadeArrays.length, swatches.length);
        RecyclerView shades = (RecyclerView) activity.findViewById(R.id.recyclerView2);
        // A throwaway view stands in as the clicked swatch, so every index can be tried without
        // laying out the whole list.
        View swatch = new android.widget.LinearLayout(activity);
        for (int i = 0; i < swatches.length; i++) {
            activity.onColorSwatchClick(swatch, i);
            int[] family = ((ColorSelectAdapter) shades.getAdapter()).colors;
            assertArrayEquals(activity.getResources().getIntArray(activity.shadeArrays[i]), family);
            boolean found = false;
            for (int shade : family) {
                // Accumulates with |= so a match anywhere in the family counts, whatever its
                // position.
                found |= shade == swatches[i];
            }
            assertTrue("swatch " + i + " is in its shade family", found);
        }
    }

    // Next needs text
    @Test
    public void nextWithoutTextToastsAndStays() {
        click(activity, R.id.next);
        // With no text typed, Next shows this exact toast and the activity doesn't finish.
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    // The picture editor that opened the text editor shows the text sticker
    @Test
    public void nextHandsStyledTextBackToThePictureEditor() throws Exception {
        Intent open = new Intent().putExtra("imagePath", PHOTO.getPath()).putExtra("square", "spl");
        // Names SplFrames2 explicitly so the intent carries the image path and "square" extras
        // into that editor.
        open.setClassName(activity, SplFrames2.class.getName());
        SplFrames2 editor = Robolectric.buildActivity(SplFrames2.class, open).setup().get();
        click(editor, R.id.text_select);
        // The editor opens the text screen for a result; the captured intent both builds the
        // second TextActivity and is later matched when the result is delivered.
        Intent textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), textIntent.getComponent().getClassName());

        TextActivity text = Robolectric.buildActivity(TextActivity.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.changetext)).setText("Happy Birthday");
        // Gradient 3 and alpha 50 are set so the hand-back of shader and opacity can be checked on
        // the sticker.
        text.applyGradient(3);
        setProgress(R.id.alpha, text, 50);
        click(text, R.id.next);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        assertTrue(result.getBooleanExtra("text", false));

        // Delivers the finished screen's OK result to the editor, which is expected to add one
        // TextSticker.
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, result);
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.stickers.size());
        TextSticker sticker = (TextSticker) stickers.stickers.get(0);
        assertEquals("Happy Birthday", ReflectionHelpers.getField(sticker, "text").toString());
        Paint paint = ReflectionHelpers.getField(sticker, "paint");
        // assertSame checks identity: the sticker's paint must hold the very shader and typeface
        // objects read from mainText, not equal copies.
        assertSame(TextActivity.mainText.getPaint().getShader(), paint.getShader());
        assertSame(TextActivity.mainText.getTypeface(), paint.getTypeface());
        // Alpha bar 50 shows up as 0.5 alpha on the whole sticker view.
        assertEquals(0.5f, stickers.getAlpha(), 0.001f);
    }

    // Back (and each panel's Close) closes the open panel first, then leaves
    @Test
    public void backClosesOpenPanelThenLeaves() {
        View one = openPanel(R.id.fontlayout, R.id.one);
        // The panel's own Close hides it just as Back does.
        activity.findViewById(R.id.close_one).performClick();
        assertEquals(View.GONE, one.getVisibility());

        View four = openPanel(R.id.shadow_layout, R.id.four);
        // With a panel open, the first Back only hides the panel; the activity finishes on the
        // second Back, once no panel is open.
        activity.onBackPressed();
        assertEquals(View.GONE, four.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
