package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SQLite store of the birthday reminders: one row per BirthdayRecord (id, name, date as a long,
 * image path, phone number). Every call opens the database itself, so the helper stays usable
 * after close().
 */
public class BirthdayDatabase extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "birthdays.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "birthdays";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_DATE = "date";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_NUMBER = "number";

    /**
     * Birthdays kept without a year are stored with this year.
     */
    public static final int NO_YEAR = 2050;

    public BirthdayDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_DATE + " INTEGER, " + KEY_IMAGE + " TEXT, " + KEY_NUMBER + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private ContentValues toValues(BirthdayRecord birthday)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, birthday.getName());
        values.put(KEY_DATE, birthday.getDate());
        values.put(KEY_IMAGE, birthday.getImagePath());
        values.put(KEY_NUMBER, birthday.getPhoneNumber());
        return values;
    }

    private BirthdayRecord fromCursor(Cursor cursor)
    {
        return new BirthdayRecord(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                cursor.getString(3), cursor.getString(4));
    }

    public void addBirthday(BirthdayRecord birthday)
    {
        getWritableDatabase().insert(TABLE, null, toValues(birthday));
    }

    public void updateBirthday(BirthdayRecord birthday)
    {
        getWritableDatabase().update(TABLE, toValues(birthday), KEY_ID + " = ?",
                new String[]{String.valueOf(birthday.getId())});
    }

    public void deleteBirthday(BirthdayRecord birthday)
    {
        getWritableDatabase().delete(TABLE, KEY_ID + " = ?", new String[]{String.valueOf(birthday.getId())});
    }

    /**
     * Returns null when no record has this id.
     */
    public BirthdayRecord getBirthday(int id)
    {
        Cursor cursor = getReadableDatabase().query(TABLE, null, KEY_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean nameExists(String name)
    {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{KEY_ID}, KEY_NAME + " = ?",
                new String[]{name}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * All records in the order stored under "preforder" in the "BirthdayApp" preferences: 0 sorts
     * by days left to the next birthday (soonest first), 1 by name. Ties keep name order.
     */
    public List<BirthdayRecord> getAllBirthdays(Context context)
    {
        int order = context.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).getInt("preforder", 0);
        List<BirthdayRecord> birthdays = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null,
                KEY_NAME + " COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                birthdays.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        if (order == 0) {
            Collections.sort(birthdays, new Comparator<BirthdayRecord>() {
                @Override
                public int compare(BirthdayRecord a, BirthdayRecord b) {
                    return daysLeft(a.getDate()) - daysLeft(b.getDate());
                }
            });
        }
        return birthdays;
    }

    /**
     * Today at midnight.
     */
    private static Calendar today()
    {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * The next birthday on or after today, at midnight.
     */
    private static Calendar nextBirthday(long date)
    {
        Calendar today = today();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(date);
        Calendar next = (Calendar) today.clone();
        next.set(today.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        if (next.before(today)) {
            next.set(today.get(Calendar.YEAR) + 1, birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        }
        return next;
    }

    /**
     * Days from today to the next birthday; 0 when it is today.
     */
    public static int daysLeft(long date)
    {
        return (int) Math.round((nextBirthday(date).getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
    }

    /**
     * The age reached at the next birthday, or -1 for a birthday kept without a year.
     */
    public static int turns(long date)
    {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(date);
        if (birth.get(Calendar.YEAR) == NO_YEAR) {
            return -1;
        }
        return nextBirthday(date).get(Calendar.YEAR) - birth.get(Calendar.YEAR);
    }
}
