/*
 * Robolectric tests of ListBirthdays, fed by setUp with three stored birthdays whose dates count
 * from today, so the days-left order does not depend on when the tests run. Each test builds a
 * fresh activity and reads the grid's adapter through names() to see the displayed order. A sort
 * choice made in the dialog or in Setting must still hold in a newly built list. Search must hide
 * rows that do not match, and a long-press selection must delete rows and their photo files and
 * then show the empty text.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The list: sorting (dialog and Setting, kept across screens), search and the
 * long-press selection that deletes records, their photos and shows the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class ListBirthdaysTest
{
    /**
     * The only real photo file, given to carl, so the delete test can check that removing his
     * record also removes the file.
     */
    private File photo;

    /**
     * Three birthdays: "carl" tomorrow, "Anna" in two days, "bob" yesterday (about a year left).
     */
    @Before
    public void setUp() throws Exception
    {
        ReminderTestSupport.startApp();
        photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "carl.png");
        // createNewFile returns false when the file already exists, so setUp fails rather than
        // running on a leftover photo.
        assertTrue(photo.createNewFile());
        ReminderTestSupport.addBirthday("carl", dateFromToday(1, 30), photo.getAbsolutePath(), "111");
        ReminderTestSupport.addBirthday("Anna", dateFromToday(2, 20), "1", "222");
        // bob's date was yesterday, so his next birthday is almost a year away and he sorts last
        // by days left, while name order puts him between Anna and carl.
        ReminderTestSupport.addBirthday("bob", dateFromToday(-1, 40), "1", "");
    }

    /**
     * Shifts today by days first, then by years back, and formats the result as dd/MM/yyyy, the
     * pattern addBirthday parses; for example, days 1 and yearsAgo 30 give tomorrow's day and
     * month thirty years ago.
     */
    private static String dateFromToday(int days, int yearsAgo)
    {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        date.add(Calendar.YEAR, -yearsAgo);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date.getTime());
    }

    private static List<String> names(ListBirthdays list)
    {
        // Reads rows from the adapter rather than from child views, so it works before the grid
        // has laid out.
        ListAdapter adapter = ((GridView) list.findViewById(R.id.listBirthdays)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((BirthdayRecord) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void sortDialogAndSettingReorderAndTheOrderIsKept()
    {
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        // The default order is by days left: carl in one day, Anna in two, bob in about a year.
        assertEquals(Arrays.asList("carl", "Anna", "bob"), names(list));

        list.sorttt(null);
        // The second dialog item orders by name, giving Anna, bob, carl.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("Anna", "bob", "carl"), names(list));
        // A newly built activity shows the same order, so the choice outlives the instance that
        // made it.
        ListBirthdays reopened = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        assertEquals(Arrays.asList("Anna", "bob", "carl"), names(reopened));

        reopened.settt(null);
        ShadowActivity.IntentForResult started = shadowOf(reopened).getNextStartedActivityForResult();
        Setting setting = Robolectric.buildActivity(Setting.class, started.intent).setup().get();
        // Setting opens with orderName checked, matching the dialog choice, so both places read
        // one stored order.
        assertTrue(((RadioButton) setting.findViewById(R.id.orderName)).isChecked());
        ((RadioButton) setting.findViewById(R.id.orderDaysLeft)).performClick();
        // Clicking the radio button alone already sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        shadowOf(reopened).receiveResult(started.intent, Activity.RESULT_OK, null);
        // A third fresh list proves that the Setting choice was stored, not only applied to
        // reopened.
        assertEquals(Arrays.asList("carl", "Anna", "bob"), names(Robolectric.buildActivity(ListBirthdays.class).setup().get()));

        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // Setting must still open when interstitialAdHolder is null.
        reopened.settt(null);
        assertEquals(Setting.class.getName(), shadowOf(reopened).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void searchFiltersIgnoringCaseAndClearShowsAll()
    {
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.ssssssss).getVisibility());
        list.searchhh(null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ssssssss).getVisibility());
        EditText search = list.findViewById(R.id.edittext);
        // Upper-case AN still matches Anna, so filtering ignores case.
        search.setText("AN");
        assertEquals(Arrays.asList("Anna"), names(list));
        search.setText("b");
        assertEquals(Arrays.asList("bob"), names(list));

        // cross_btn both hides ssssssss and restores the full list of three.
        list.findViewById(R.id.cross_btn).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.ssssssss).getVisibility());
        assertEquals(3, names(list).size());
    }

    @Test
    public void longPressSelectsRowsAndDeleteRemovesRecordsAndPhotos()
    {
        ActivityController<ListBirthdays> controller = Robolectric.buildActivity(ListBirthdays.class).setup();
        ListBirthdays list = controller.get();
        GridView grid = list.findViewById(R.id.listBirthdays);
        View empty = list.findViewById(R.id.textre);
        // Idling the main looper lets the grid create the child rows that the loop below hands to
        // the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());

        for (int i = 0; i < 3; i++) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, i);
            // Each long press adds one row, and the action mode title counts them: 1 selected, 2
            // selected, 3 selected.
            assertEquals((i + 1) + " selected", list.actionMode.getTitle().toString());
        }
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Runs the work the delete posted to the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(photo.exists());
        // After pause and resume the grid is still empty.
        controller.pause().resume();
        assertEquals(0, grid.getAdapter().getCount());
    }
}
