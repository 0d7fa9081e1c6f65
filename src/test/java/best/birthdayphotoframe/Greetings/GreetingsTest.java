/*
 * Drives Grettings1, the editor for the "greet" and "namecake" kinds, under Robolectric; a tap in
 * SplFramesSelection2 starts it directly, with no photo-source dialog. The tests check the frame
 * shown for a position, the frame strip, a StickerActivity sticker on the bottom sticker layer,
 * text and names on the top layer, and saving to ShareActivity. On name cakes the name sticker, id
 * 200000, takes a colour and font tied to the cake, and a cake change restyles it. The text paint
 * and font are read by reflection and from Robolectric's typeface shadow.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.STORAGE;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import best.birthdayphotoframe.Greetings.new_sticker_view.Sticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

/**
 * Greetings and name cakes: from the frame list into Grettings1, its frame strip, stickers, text,
 * the name dialog and save/share.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {
    private Application app;

    /**
     * Starts the app through TestSupport and grants storage permission before each test;
     * openEditor expects the tap to start Grettings1 at once.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        shadowOf(app).grantPermissions(STORAGE);
    }

    /** Opens the frame list for this kind, taps frame position and builds the editor it opens. */
    private Grettings1 openEditor(String kind, int position) {
        // The chooser's "square" extra carries the kind, and the tap's next started activity must
        // be Grettings1 itself.
        Intent list = new Intent(app, SplFramesSelection2.class).putExtra("square", kind);
        SplFramesSelection2 selection = Robolectric.buildActivity(SplFramesSelection2.class, list).setup().get();
        tapRow((RecyclerView) selection.findViewById(R.id.recyclerView), position);
        Intent editor = shadowOf(selection).getNextStartedActivity();
        assertEquals(Grettings1.class.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(Grettings1.class, editor).setup().get();
    }

    private static int frameOf(Grettings1 editor) {
        // The resource id that the gretting ImageView's drawable was made from, read from
        // Robolectric's drawable shadow.
        return shadowOf(((ImageView) editor.findViewById(R.id.gretting)).getDrawable()).getCreatedFromResId();
    }

    /** The paint a text sticker draws with (its colour and typeface). */
    private static TextPaint paintOf(Sticker sticker) throws Exception {
        // The paint is reached by reflection: the first declared TextSticker field of type
        // TextPaint is made accessible and read, and a class without one fails the test.
        for (Field field : TextSticker.class.getDeclaredFields()) {
            if (field.getType() == TextPaint.class) {
                field.setAccessible(true);
                return (TextPaint) field.get(sticker);
            }
        }
        throw new AssertionError("no paint");
    }

    private static String fontOf(Sticker sticker) throws Exception {
        Typeface typeface = paintOf(sticker).getTypeface();
        // Robolectric's legacy typeface shadow keeps a font description, and its family name is
        // what the tests match against the end of a font file name.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /** Types a name into the name dialog and taps OK; returns the dialog. */
    private static Dialog enterName(Grettings1 editor, String name) {
        // The editor's name button and the dialog's text field share the id R.id.name, so the
        // field is looked up on the dialog, not on the activity.
        click(editor, R.id.name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        return dialog;
    }

    /** Opens TextActivity from the editor, types text there and hands its result back. */
    private static void addTextThroughTextActivity(Grettings1 editor, String text) {
        click(editor, R.id.text);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request intent is built into a real TextActivity; its next button must finish it,
        // and its result code and intent go back to the editor unchanged.
        TextActivity textScreen = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((TextView) textScreen.findViewById(R.id.changetext)).setText(text);
        click(textScreen, R.id.next);
        assertTrue(textScreen.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
    }

    @Test
    public void greetingFrameOpensEditorWhoseStripStickersAndSaveWork() throws Exception {
        Grettings1 editor = openEditor("greet", 2);
        // Position 2 of "greet" shows greetings_5, and the name button is hidden for greetings.
        assertEquals(R.drawable.greetings_5, frameOf(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.name).getVisibility());

        // The frames button shows the strip; a tap there changes the frame; the button hides it again.
        click(editor, R.id.changebg);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll).getVisibility());
        tapRow((RecyclerView) editor.findViewById(R.id.greeting_recycler), 0);
        assertEquals(R.drawable.greetings_2, frameOf(editor));
        click(editor, R.id.changebg);
        // This editor hides the strip with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.scroll).getVisibility());

        click(editor, R.id.sticker);
        ShadowActivity.IntentForResult stickers = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), stickers.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(stickers.intent, Activity.RESULT_OK, new Intent().putExtra("position", 4));
        // A sticker result lands on bottomStickerView, while the text added next goes to
        // topStickerView.
        assertEquals(1, editor.bottomStickerView.stickers.size());

        addTextThroughTextActivity(editor, "Happy Birthday");
        assertEquals(1, editor.topStickerView.stickers.size());

        TestSupport.saveFailsAndFreesTheEditor(editor, R.id.save);
        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        click(editor, R.id.save);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uripath"));
        assertTrue(saved.exists());
        // The saved file's folder path must end with BirthdayFrames/Savedimages.
        assertTrue(saved.getParent().endsWith("BirthdayFrames/Savedimages"));
        assertEquals(View.GONE, editor.findViewById(R.id.loadinglayout).getVisibility());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nameCakeNameTakesTheCakesColourAndFontAndFollowsCakeChanges() throws Exception {
        Grettings1 editor = openEditor("namecake", 0);
        // Position 0 of "namecake" shows name_on_cake10.
        assertEquals(R.drawable.name_on_cake10, frameOf(editor));
        assertEquals("Cakes", ((TextView) editor.findViewById(R.id.frames_selection_button)).getText().toString());

        Dialog dialog = enterName(editor, "Anna");
        assertTrue(!dialog.isShowing());
        assertEquals(1, editor.topStickerView.stickers.size());
        Sticker name = editor.topStickerView.stickers.get(0);
        // The name sticker carries id 200000 and, on cake 10, colour R.color.ten and a font file
        // ending in brushScriptStd.ttf.
        assertEquals(200000, name.getStickerId());
        assertEquals(app.getResources().getColor(R.color.ten), paintOf(name).getColor());
        assertTrue(fontOf(name).endsWith("brushScriptStd.ttf"));

        click(editor, R.id.changebg);
        tapRow((RecyclerView) editor.findViewById(R.id.greeting_recycler), 3);
        // Strip row 3 switches to name_on_cake7, the same cake a missing position gives, and the
        // existing name sticker follows with colour R.color.seven and font actionis.ttf.
        assertEquals(R.drawable.name_on_cake7, frameOf(editor));
        assertEquals(app.getResources().getColor(R.color.seven), paintOf(name).getColor());
        assertTrue(fontOf(name).endsWith("actionis.ttf"));
    }

    @Test
    public void nameFromViewBirthdayIsOnTheCakeFromTheStart() throws Exception {
        // The extras ViewBirthday's name-cake button sends.
        Intent fromBirthday = new Intent(app, Grettings1.class).putExtra("name", "Ravi").putExtra("square", "namecake");
        Grettings1 editor = Robolectric.buildActivity(Grettings1.class, fromBirthday).setup().get();
        assertEquals(1, editor.topStickerView.stickers.size());
        Sticker name = editor.topStickerView.stickers.get(0);
        assertEquals(200000, name.getStickerId());
        // No position given: the fourth cake and its colour.
        assertEquals(R.drawable.name_on_cake7, frameOf(editor));
        assertEquals(app.getResources().getColor(R.color.seven), paintOf(name).getColor());
    }

    @Test
    public void emptyNameIsRefusedAndCancelAddsNothing() {
        Grettings1 editor = openEditor("namecake", 1);
        Dialog dialog = enterName(editor, "");
        // An empty name is refused with a toast; the dialog stays open and no sticker is added,
        // and cancle then closes it, still adding nothing.
        assertEquals("Please Add Some Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, editor.topStickerView.stickers.size());

        dialog.findViewById(R.id.cancle).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(0, editor.topStickerView.stickers.size());
    }

    @Test
    public void cakeChangeRestylesOnlyNameStickers() throws Exception {
        Grettings1 editor = openEditor("namecake", 0);
        // Text is added first, so it sits at index 0 of the top layer and the name at index 1.
        addTextThroughTextActivity(editor, "Cheers");
        Sticker text = editor.topStickerView.stickers.get(0);
        int textColour = paintOf(text).getColor();
        Typeface textFont = paintOf(text).getTypeface();
        enterName(editor, "Anna");
        Sticker name = editor.topStickerView.stickers.get(1);

        click(editor, R.id.changebg);
        tapRow((RecyclerView) editor.findViewById(R.id.greeting_recycler), 5);
        // Strip row 5 gives the name R.color.two while the text keeps its colour and typeface. The
        // last check proves the two colours differ, so the unchanged text colour really shows the
        // text was left alone.
        assertEquals(app.getResources().getColor(R.color.two), paintOf(name).getColor());
        assertEquals(textColour, paintOf(text).getColor());
        assertEquals(textFont, paintOf(text).getTypeface());
        assertNotEquals(textColour, paintOf(name).getColor());
    }
}
