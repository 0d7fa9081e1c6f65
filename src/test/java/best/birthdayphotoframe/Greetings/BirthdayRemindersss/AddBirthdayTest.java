/*
 * Robolectric tests of adding a birthday. ListBirthdays' fab starts NewBirthday for a result with
 * page "new", and NewBirthday's Save checks the form before writing to BirthdayDatabase. The tests
 * cover a full entry with a contact number and a photo cropped by CropImage, a date without a
 * year, and the year spinner in a locale that puts it first. They also cover the refusals for
 * empty fields and future dates, and the duplicate-name prompt. Each test starts the app and sets
 * up a fresh list. The helpers open the form, drive the date dialog and read all rows back through
 * a new database that is closed after each read.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.TestSupport;
import best.birthdayphotoframe.Greetings.cropp.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Adding a birthday from the list, and the checks Save makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBirthdayTest
{
    /**
     * The controller is kept so the list can later be paused and resumed, which makes it show
     * newly saved rows.
     */
    private ActivityController<ListBirthdays> listController;
    private ListBirthdays list;

    @Before
    public void setUp() throws Exception
    {
        ReminderTestSupport.startApp();
        listController = Robolectric.buildActivity(ListBirthdays.class).setup();
        list = listController.get();
    }

    /**
     * Clicks the fab and checks the started intent, then builds NewBirthday from that same intent,
     * so the screen gets page "new".
     */
    private NewBirthday openNewBirthday()
    {
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewBirthday.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("new", started.intent.getStringExtra("page"));
        return Robolectric.buildActivity(NewBirthday.class, started.intent).setup().get();
    }

    /**
     * Picks a date in the date dialog, with or without the year, and presses ok.
     */
    private void chooseDate(NewBirthday screen, int year, int month, int day, boolean noYear)
    {
        // cal_lay opens the date dialog. With noYear the checkbox is clicked first; updateDate
        // still gets a year, which the yearless test shows is then not kept.
        screen.findViewById(R.id.cal_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (noYear) {
            dialog.findViewById(R.id.checkBoxYear).performClick();
        }
        ((DatePicker) dialog.findViewById(R.id.datePickerBirth)).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so what the ok click posted has run before the date text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BirthdayRecord> stored()
    {
        // A new database on the application context returns every stored record, and it is closed
        // again so each call leaves no handle open.
        BirthdayDatabase database = new BirthdayDatabase(RuntimeEnvironment.getApplication());
        List<BirthdayRecord> birthdays = database.getAllBirthdays(RuntimeEnvironment.getApplication());
        database.close();
        return birthdays;
    }

    @Test
    public void addsBirthdayWithNumberAndCroppedPhotoAndListShowsIt() throws Exception
    {
        NewBirthday screen = openNewBirthday();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Anna");
        chooseDate(screen, 1990, Calendar.MAY, 15, false);
        // Calendar months count from zero, so Calendar.MAY is 4 and is shown as 05.
        assertEquals("15/05/1990", ((TextView) screen.findViewById(R.id.editTextDate)).getText().toString());

        // The contacts picker answers with a phone row.
        screen.pickAContactNumber(null);
        // pickAContactNumber is called directly with a null view and must start a pick on the
        // Phone content URI.
        ShadowActivity.IntentForResult contact = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact.intent.getData());
        shadowOf(screen).receiveResult(contact.intent, Activity.RESULT_OK, new Intent().setData(ReminderTestSupport.CONTACT_URI));
        // The number field must show the number from the row at CONTACT_URI.
        assertEquals("+44 20 7946 0000", ((TextView) screen.findViewById(R.id.editTextnumber)).getText().toString());

        // The gallery answers with a 400x200 picture, which CropImage crops square to 320x320.
        ReminderTestSupport.pickImage(ReminderTestSupport.writeImage(
                new File(screen.getCacheDir(), "picked.png"), 400, 200, 100));
        // The profile image click starts the gallery pick; answering it with IMAGE_URI makes the
        // screen start CropImage for a result.
        screen.findViewById(R.id.imageViewProfil).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(ReminderTestSupport.IMAGE_URI));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Save on the cropper sets its result, and feeding that back to NewBirthday puts the
        // 320x320 photo in the profile view.
        cropScreen.findViewById(R.id.save).performClick();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        Bitmap photo = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewProfil)).getDrawable()).getBitmap();
        assertEquals(320, photo.getWidth());
        assertEquals(320, photo.getHeight());

        // Save with a name, date, number and photo must finish the screen with RESULT_OK.
        screen.findViewById(R.id.buttonSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the list, the new row carries the stored values.
        shadowOf(list).receiveResult(new Intent(list, NewBirthday.class), Activity.RESULT_OK, null);
        // The pause and resume, followed by an idle, make the list show the new row before the
        // grid is read.
        listController.pause().resume();
        TestSupport.idle(500);
        GridView grid = list.findViewById(R.id.listBirthdays);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.textnameBirthday)).getText().toString());
        assertEquals("15/05/1990", ((TextView) row.findViewById(R.id.textdateBirthday)).getText().toString());
        assertEquals("+44 20 7946 0000", ((TextView) row.findViewById(R.id.number)).getText().toString());
        BirthdayRecord record = stored().get(0);
        // The stored image path must name a file that exists, the saved crop.
        assertTrue(new File(record.getImagePath()).exists());
    }

    @Test
    public void yearlessDateShowsDayAndMonthAndIsStoredWithYear2050()
    {
        NewBirthday screen = openNewBirthday();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Ben");
        chooseDate(screen, 2000, Calendar.DECEMBER, 31, true);
        // A yearless date is shown as day/month only.
        assertEquals("31/12", ((TextView) screen.findViewById(R.id.editTextDate)).getText().toString());
        screen.findViewById(R.id.buttonSave).performClick();

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(stored().get(0).getDate());
        // The picked year 2000 is replaced by 2050 when the date is stored, while the day and
        // month are kept.
        assertEquals(2050, date.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
        assertEquals(31, date.get(Calendar.DAY_OF_MONTH));
        // With no photo chosen, the stored image path is "1", the same value
        // ReminderTestSupport.addBirthday is given elsewhere.
        assertEquals("1", stored().get(0).getImagePath());
    }

    /**
     * The ja qualifier gives a locale whose DatePicker puts the year spinner first. Hiding the
     * year must then leave the spinner at index 2 visible.
     */
    @Test
    @Config(qualifiers = "ja")
    public void noYearHidesTheYearSpinnerWhereTheLocaleSetsItFirst()
    {
        NewBirthday screen = openNewBirthday();
        screen.findViewById(R.id.cal_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Goes two levels into the DatePicker to the layout that holds its spinners; the year
        // spinner is then found by the platform id "year".
        ViewGroup spinners = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.datePickerBirth)).getChildAt(0)).getChildAt(0);
        View year = spinners.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
        assertEquals(year, spinners.getChildAt(0));
        dialog.findViewById(R.id.checkBoxYear).performClick();
        assertEquals(View.GONE, year.getVisibility());
        // The third spinner stays visible after the year is hidden.
        assertEquals(View.VISIBLE, spinners.getChildAt(2).getVisibility());
        dialog.findViewById(R.id.checkBoxYear).performClick();
        // A second click on the checkbox shows the year again.
        assertEquals(View.VISIBLE, year.getVisibility());
    }

    @Test
    public void saveRefusesMissingFieldsAndFutureDates()
    {
        NewBirthday screen = openNewBirthday();
        // Save with nothing filled in must only toast.
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("please fill in all the required fields", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editTextName)).setText("Cleo");
        // Tomorrow, one day ahead, is the nearest date Save must refuse as a future date. The
        // screen stays open and nothing is stored.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        chooseDate(screen, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), false);
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("Future date selected, please choose correct date of birth", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void duplicateNameAsksAndOnlyYesSaves() throws Exception
    {
        // Dora is stored directly, so the name typed in the form collides with an existing one.
        ReminderTestSupport.addBirthday("Dora", "01/02/1980", "1", "");
        NewBirthday screen = openNewBirthday();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Dora");
        chooseDate(screen, 1985, Calendar.MARCH, 3, false);

        screen.findViewById(R.id.buttonSave).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name Duplication", shadowOf(dialog).getTitle().toString());
        // The negative button must leave the one stored record as it is and keep the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored().size());
        assertFalse(screen.isFinishing());

        // Saving again and confirming with the positive button must add a second Dora and finish
        // the screen.
        screen.findViewById(R.id.buttonSave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored().size());
        assertTrue(screen.isFinishing());
    }
}
