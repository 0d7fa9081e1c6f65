/*
 * Robolectric tests of the texts that ListBirthdays shows in each row. Birthdays are added with
 * dd/MM/yyyy dates, then rows builds the list screen and maps each name to "date|turns|days-left".
 * Expected values come from java.time: next gives the coming birthday, and the expected age is
 * that birthday's year minus the birth year.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules behind each list row: days left (today is 0, across the year's end), the age turned
 * at the next birthday, and yearless birthdays (stored with year 2050).
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayRowTextTest
{
    /**
     * The same day/month/year order the rows display.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final LocalDate today = LocalDate.now();

    private LocalDate next(LocalDate birth)
    {
        // Moves the birthday into this year, and into next year if it has already passed; a
        // birthday falling today stays in this year, giving 0 days. For example, with today on 15
        // March, a 10 March birthday moves to 10 March next year.
        LocalDate next = birth.withYear(today.getYear());
        return next.isBefore(today) ? next.plusYears(1) : next;
    }

    /**
     * Each row's date, turns and days-left texts, by name.
     */
    private Map<String, String> rows()
    {
        ListBirthdays list = Robolectric.buildActivity(ListBirthdays.class).setup().get();
        GridView grid = list.findViewById(R.id.listBirthdays);
        ListAdapter adapter = grid.getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no convert view inflates a fresh row for each position.
            View row = adapter.getView(i, null, grid);
            // The date, turns and days-left texts are joined with "|" so one string compares a
            // whole row; a yearless row has an empty middle part.
            rows.put(((TextView) row.findViewById(R.id.textnameBirthday)).getText().toString(),
                    ((TextView) row.findViewById(R.id.textdateBirthday)).getText() + "|"
                            + ((TextView) row.findViewById(R.id.textturn)).getText() + "|"
                            + ((TextView) row.findViewById(R.id.textleftday)).getText());
        }
        return rows;
    }

    private void add(String name, LocalDate birth) throws Exception
    {
        ReminderTestSupport.addBirthday(name, birth.format(FORMAT), "1", "");
    }

    @Test
    public void daysLeftAndTurnsAroundTodayAndTheYearEnd() throws Exception
    {
        ReminderTestSupport.startApp();
        // Born 30 years before today, so the next birthday is today: 0 days left and turns 30.
        add("today", today.minusYears(30));
        add("tomorrow", today.plusDays(1).minusYears(30));
        add("yesterday", today.minusDays(1).minusYears(30));
        // These two dates sit on each side of the year's end; whichever has passed moves into the
        // coming year through next.
        LocalDate newYearsEve = LocalDate.of(1999, 12, 31);
        LocalDate newYearsDay = LocalDate.of(2000, 1, 1);
        add("eve", newYearsEve);
        add("newyear", newYearsDay);

        Map<String, String> rows = rows();
        assertEquals(today.minusYears(30).format(FORMAT) + "|Turns 30|0 days left", rows.get("today"));
        assertEquals(today.plusDays(1).minusYears(30).format(FORMAT) + "|Turns 30|1 days left", rows.get("tomorrow"));
        // Yesterday's birthday has passed, so it counts to one day short of a year ahead: usually
        // 364 days, or 365 when 29 February falls in between. The turns text reads 31.
        long yearAway = ChronoUnit.DAYS.between(today, today.minusDays(1).plusYears(1));
        assertEquals(today.minusDays(1).minusYears(30).format(FORMAT) + "|Turns 31|" + yearAway + " days left", rows.get("yesterday"));
        assertEquals("31/12/1999|Turns " + (next(newYearsEve).getYear() - 1999) + "|"
                + ChronoUnit.DAYS.between(today, next(newYearsEve)) + " days left", rows.get("eve"));
        assertEquals("01/01/2000|Turns " + (next(newYearsDay).getYear() - 2000) + "|"
                + ChronoUnit.DAYS.between(today, next(newYearsDay)) + " days left", rows.get("newyear"));
    }

    @Test
    public void yearlessBirthdayShowsDayAndMonthAndNoAge() throws Exception
    {
        ReminderTestSupport.startApp();
        // Year 2050 marks a yearless birthday: the row shows 10/06, an empty turns text, and the
        // days to the next 10 June.
        LocalDate birth = LocalDate.of(2050, 6, 10);
        add("noyear", birth);

        Map<String, String> rows = rows();
        assertEquals("10/06||" + ChronoUnit.DAYS.between(today, next(birth)) + " days left", rows.get("noyear"));
    }
}
