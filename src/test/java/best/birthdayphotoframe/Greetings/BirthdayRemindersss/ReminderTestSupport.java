package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import best.birthdayphotoframe.Greetings.TestSupport;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * What only the reminder tests share: the app's start state with the contacts picker stand-in,
 * the gallery's answer for the photo crop, test pictures and stored birthdays.
 */
class ReminderTestSupport
{
    static final String AUTHORITY = "reminders.test.picker";
    static final Uri CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/contact/1");
    static final Uri IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/image/1");

    /**
     * Answers the contacts picker with one phone row.
     */
    public static class PickerProvider extends ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+44 20 7946 0000", "Anna"});
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    /**
     * The state the splash screen leaves behind (TestSupport.startApp), and the test pickers.
     */
    static void startApp() throws Exception
    {
        TestSupport.startApp();
        Robolectric.setupContentProvider(PickerProvider.class, AUTHORITY);
    }

    /**
     * Serves a picture as the gallery's answer. (A provider's openFile stream cannot be closed on
     * this JVM without --add-opens java.base/java.io, so the stream is registered directly.)
     */
    static void pickImage(File file) throws IOException
    {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(IMAGE_URI, new FileInputStream(file));
    }

    /**
     * A PNG of the given size: a green band of the given width on the left and right, red between.
     */
    static File writeImage(File file, int width, int height, int band) throws IOException
    {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            pixels[i] = x < band || x >= width - band ? Color.GREEN : Color.RED;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Stores a birthday the way NewBirthday does ("dd/MM/yyyy", year 2050 without a year).
     */
    static void addBirthday(String name, String date, String image, String number) throws Exception
    {
        long time = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(date).getTime();
        BirthdayDatabase database = new BirthdayDatabase(RuntimeEnvironment.getApplication());
        database.addBirthday(new BirthdayRecord(name, time, image, number));
        database.close();
    }
}
