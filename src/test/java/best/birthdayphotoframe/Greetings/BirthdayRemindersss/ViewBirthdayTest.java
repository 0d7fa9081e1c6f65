/*
 * Robolectric tests of ViewBirthday; each test reaches it the way a user would. openFromList
 * builds ListBirthdays, taps the row whose name matches and builds ViewBirthday from the intent
 * that tap started. setUp stores Anna with a 1990 birth year and a number, and Ben in year 2050
 * with no number; these give the with-year and without-year cases. Outcomes are checked on the
 * screen, on intents recorded by the application's shadow and, through stored(), directly in
 * BirthdayDatabase. Editing, deleting and the greeting buttons are judged by what they leave
 * behind.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.BirthdayOverlays.PoloroidFrames;
import best.birthdayphotoframe.Greetings.Grettings1;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.SplFrames2;
import best.birthdayphotoframe.Greetings.SquareFrames2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;

/**
 * A row opens ViewBirthday, which edits, deletes and starts the greetings.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBirthdayTest
{
    /**
     * The greeting tests grant permissions on this application's shadow and read the started
     * intents from it rather than from the activity's shadow.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        ReminderTestSupport.startApp();
        ReminderTestSupport.addBirthday("Anna", "15/05/1990", "1", "222");
        ReminderTestSupport.addBirthday("Ben", "31/12/2050", "1", "");
    }

    /**
     * Opens the list and taps the row of that name.
     */
    private ViewBirthday openFromList(String name)
    {
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        // Idle so the grid has laid out its rows; before that getChildCount would be zero and no
        // row could be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = list.findViewById(R.id.listBirthdays);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textnameBirthday)).getText().toString().equals(name)) {
                // Every row with that name is clicked; if none matches, no activity starts, the
                // intent below is null and the test fails at getComponent.
                grid.performItemClick(row, i, i);
            }
        }
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewBirthday.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewBirthday.class, intent).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a press and a release at (1,1), ten milliseconds apart, through dispatchTouchEvent, so
     * the button goes through its touch handling instead of performClick.
     */
    private static void tap(View button)
    {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static BirthdayRecord stored(int id)
    {
        // Opens and closes its own database on each call, so it sees what the activity wrote; the
        // delete test relies on getBirthday giving null once the record is gone.
        BirthdayDatabase database = new BirthdayDatabase(RuntimeEnvironment.getApplication());
        BirthdayRecord birthday = database.getBirthday(id);
        database.close();
        return birthday;
    }

    @Test
    public void rowOpensViewWithThePersonsDetails()
    {
        ViewBirthday view = openFromList("Anna");
        LocalDate today = LocalDate.now();
        LocalDate next = LocalDate.of(today.getYear(), 5, 15);
        // The next birthday is 15 May this year, or next year if that day has passed; on 15 May
        // itself isBefore is false, so this year counts. For any day after 15 May in year Y, the
        // expected text is Turns Y+1-1990.
        int turns = (next.isBefore(today) ? next.getYear() + 1 : next.getYear()) - 1990;
        assertEquals("Anna", text(view, R.id.textViewName));
        assertEquals("15/05/1990", text(view, R.id.textViewDate));
        assertEquals("Turns " + turns, text(view, R.id.textViewTurn));
        assertEquals("222", text(view, R.id.textViewnumber));
        assertNotNull(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
    }

    @Test
    public void editKeepsTheIdAndClosesBothScreens()
    {
        ViewBirthday view = openFromList("Ben");
        // idBirthday is a string; the id it holds is compared after the edit to prove the record
        // was updated in place, not added again.
        int id = Integer.parseInt(view.idBirthday);
        view.edittt(null);
        ShadowActivity.IntentForResult started = shadowOf(view).getNextStartedActivityForResult();
        assertEquals("edit", started.intent.getStringExtra("page"));
        // The date picker starts on today's date, as on a phone.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        NewBirthday edit = Robolectric.buildActivity(NewBirthday.class, started.intent).setup().get();
        assertEquals("Ben", text(edit, R.id.editTextName));
        // Ben was stored in 2050, so the editor shows only 31/12 and starts with checkBoxYear
        // ticked.
        assertEquals("31/12", text(edit, R.id.editTextDate));
        assertTrue(((CheckBox) edit.dialogView.findViewById(R.id.checkBoxYear)).isChecked());

        ((EditText) edit.findViewById(R.id.editTextName)).setText("Benjamin");
        // Without a year, a day later in this year is no future date.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        edit.findViewById(R.id.cal_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = dialog.findViewById(R.id.datePickerBirth);
        // The picker keeps its own year and takes tomorrow's month and day; DatePicker months
        // count from zero, hence the minus one.
        picker.updateDate(picker.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-looper work left by the dialog finish before Save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.buttonSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Benjamin", stored(id).getName());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(stored(id).getDate());
        // The stored year is still 2050, so saving a date without a year keeps that year even
        // though the chosen day is tomorrow.
        assertEquals(2050, date.get(Calendar.YEAR));
        assertEquals(tomorrow.getDayOfMonth(), date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Integer.parseInt(view.idBirthday), stored(id).getId());

        // Handing the editor's result code back to ViewBirthday makes it finish too, so both
        // screens close.
        shadowOf(view).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteAsksAndYesRemovesTheRecord()
    {
        ViewBirthday view = openFromList("Anna");
        int id = Integer.parseInt(view.idBirthday);
        view.delettt(null);
        // The no button dismisses the dialog and leaves the record in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertNotNull(stored(id));

        view.delettt(null);
        // The yes button deletes the record, after which stored returns null, and closes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNull(stored(id));
        assertTrue(view.isFinishing());
    }

    @Test
    public void greetingButtonsStartTheirScreens()
    {
        ViewBirthday view = openFromList("Anna");
        // With CALL_PHONE granted, the call button starts ACTION_CALL directly, using Anna's
        // stored number 222 as a tel: URI.
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(view.findViewById(R.id.sendcall));
        Intent call = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());

        tap(view.findViewById(R.id.sendsms));
        Intent sms = shadowOf(application).getNextStartedActivity();
        // The SMS goes to an empty sms: address, with a greeting that includes the name in
        // sms_body.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Happy Birthday Anna :)", sms.getStringExtra("sms_body"));

        // Each row holds a button id, the screen it must start and the value expected in the
        // square extra; pairs of buttons share a target class and differ only by that extra.
        Object[][] expected = {
                {R.id.sendsplframes, SplFrames2.class, "spl"},
                {R.id.sendphotocakes, SplFrames2.class, "photocake"},
                {R.id.sendsqureframes, SquareFrames2.class, "square"},
                {R.id.sendoverlays, PoloroidFrames.class, "overlay"},
                {R.id.sendgreetings, Grettings1.class, "greet"},
                {R.id.sendnamecakes, Grettings1.class, "namecake"},
        };
        for (Object[] button : expected) {
            // Cleared before every tap so that the assertion below proves this tap set
            // photoBitmap.
            ViewBirthday.photoBitmap = null;
            tap(view.findViewById((Integer) button[0]));
            Intent intent = shadowOf(application).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            assertEquals(button[2], intent.getStringExtra("square"));
            // Every target except Grettings1 needs photoBitmap filled.
            if (button[1] != Grettings1.class) {
                assertNotNull(ViewBirthday.photoBitmap);
            }
            if (button[1] == SplFrames2.class || button[1] == SquareFrames2.class) {
                // The frame screens get nopic as imagePath.
                assertEquals("nopic", intent.getStringExtra("imagePath"));
            }
            // PoloroidFrames and the namecake button also receive the person's name.
            if (button[1] == PoloroidFrames.class || "namecake".equals(button[2])) {
                assertEquals("Anna", intent.getStringExtra("name"));
            }
        }
    }

    @Test
    public void callWithoutNumberOnlyTellsSo()
    {
        ViewBirthday view = openFromList("Ben");
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(view.findViewById(R.id.sendcall));
        // Ben has no number, so tapping call only shows this toast and starts nothing, even with
        // the permission granted.
        assertEquals("Not Added Contact Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
