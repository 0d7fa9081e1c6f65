/*
 * Adapts a list of BirthdayRecord to row_birthday rows for the list screen. It keeps two lists:
 * allBirthdays, the caller's own list, and shownBirthdays, the part that filter() leaves visible.
 * getCount, getItem, getItemId and getView all read the shown list. A SparseBooleanArray keyed by
 * shown position holds the long-press selection, and toggleSelection, clearSelection and getView
 * keep it in step with each row's background. removeItem drops a record from both lists, so a
 * later filter cannot bring it back.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.BirthdayDatabase;
import best.birthdayphotoframe.Greetings.BirthdayRemindersss.BirthdayRecord;
import best.birthdayphotoframe.Greetings.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * GridView adapter of ListBirthdays: one row per birthday with its id, name, date, the age it
 * turns, the number and the days left; keeps the long-press selection and the search filter.
 */
public class BirthdayListAdapter extends BaseAdapter
{
    private final Activity activity;
    /**
     * The same list object the caller passed in, not a copy, so removeItem changes the caller's
     * list too.
     */
    private final List<BirthdayRecord> allBirthdays;
    private final List<BirthdayRecord> shownBirthdays;
    /**
     * Keys are positions in shownBirthdays. Only true entries are stored, because toggleSelection
     * deletes a key rather than writing false, so size() is the number of selected rows.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public BirthdayListAdapter(Activity activity, List<BirthdayRecord> birthdays, Context context)
    {
        this.activity = activity;
        this.allBirthdays = birthdays;
        this.shownBirthdays = new ArrayList<>(birthdays);
    }

    @Override
    public int getCount()
    {
        return shownBirthdays.size();
    }

    @Override
    public Object getItem(int position)
    {
        return shownBirthdays.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return shownBirthdays.get(position).getId();
    }

    public BirthdayRecord getBirthday(int position)
    {
        return shownBirthdays.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled, and every field and the background are set again below, so a reused
        // row shows nothing from its previous birthday.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.row_birthday, parent, false);
        }
        BirthdayRecord birthday = shownBirthdays.get(position);
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday.getDate());
        // A birthday saved without a year carries the NO_YEAR year. It shows as dd/MM only, and
        // turns() returns -1, which leaves the Turns text empty. For example, born 15/03/1990 with
        // today 10/03/2024 shows 15/03/1990, Turns 34 and 5 days left.
        boolean noYear = birth.get(Calendar.YEAR) == BirthdayDatabase.NO_YEAR;
        String date = new SimpleDateFormat(noYear ? "dd/MM" : "dd/MM/yyyy", Locale.getDefault()).format(birth.getTime());
        int turns = BirthdayDatabase.turns(birthday.getDate());

        ((TextView) row.findViewById(R.id.idbirthday)).setText(String.valueOf(birthday.getId()));
        ((TextView) row.findViewById(R.id.textnameBirthday)).setText(birthday.getName());
        ((TextView) row.findViewById(R.id.textdateBirthday)).setText(date);
        ((TextView) row.findViewById(R.id.textturn)).setText(turns < 0 ? "" : "Turns " + turns);
        ((TextView) row.findViewById(R.id.number)).setText(birthday.getPhoneNumber());
        ((TextView) row.findViewById(R.id.textleftday)).setText(BirthdayDatabase.daysLeft(birthday.getDate()) + " days left");
        setRowBackground(row, selectedPositions.get(position));
        return row;
    }

    private void setRowBackground(View row, boolean selected)
    {
        if (selected) {
            row.setBackgroundColor(activity.getResources().getColor(R.color.reminders_selected));
        } else {
            row.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        }
    }

    /**
     * Marks or unmarks the row at this position and shows it on the row's background.
     */
    public void toggleSelection(int position, View view)
    {
        if (selectedPositions.get(position)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        setRowBackground(view, selectedPositions.get(position));
    }

    public SparseBooleanArray getSelectedPositions()
    {
        return selectedPositions;
    }

    public int getSelectedCount()
    {
        return selectedPositions.size();
    }

    public void clearSelection()
    {
        // notifyDataSetChanged redraws the visible rows, so getView resets each background to the
        // unselected frame.
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void removeItem(BirthdayRecord birthday)
    {
        allBirthdays.remove(birthday);
        shownBirthdays.remove(birthday);
        notifyDataSetChanged();
    }

    /**
     * Shows only the names that contain the text, ignoring case; an empty text shows all.
     */
    public void filter(String text)
    {
        String query = text.toLowerCase(Locale.getDefault());
        // The shown list is rebuilt from allBirthdays on each call, so typing a wider query after
        // a narrower one brings rows back. For example, "an" keeps Anna and Daniel, in stored
        // order.
        shownBirthdays.clear();
        for (BirthdayRecord birthday : allBirthdays) {
            if (query.length() == 0 || birthday.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                shownBirthdays.add(birthday);
            }
        }
        notifyDataSetChanged();
    }
}
