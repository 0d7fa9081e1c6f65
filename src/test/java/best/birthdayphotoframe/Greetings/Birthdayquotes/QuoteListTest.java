/*
 * Robolectric tests of the Data quotes screen and the SQLite file it reads, which Data copies from
 * the app's assets into TestSupport.DATABASES on first start. One test checks the rows and that a
 * row's share button wraps an ACTION_SEND text intent in a chooser. The other deletes the copy and
 * lets Data recreate it. It then adds a row that only the copy has, to prove a second start reads
 * the existing file.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.TestSupport;

/**
 * The quotes list (rows and the share chooser) and the asset database it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

    /**
     * The device copy of the quotes database, at the path Data opens.
     */
    private static final File DB_FILE = new File(TestSupport.DATABASES, Data.DATABASE_NAME);

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    @Test
    public void rowsShowQuotesAndShareOpensTextChooser() {
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        ListView list = data.findViewById(R.id.quote_list_view);
        // The asset holds 12 quotes.
        assertEquals(12, list.getAdapter().getCount());

        View row = list.getAdapter().getView(3, null, list);
        String quote = ((TextView) row.findViewById(R.id.quotelist)).getText().toString();
        assertEquals(Data.quotes.get(3), quote);

        row.findViewById(R.id.share_msg).performClick();
        Intent chooser = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(data.getString(R.string.second), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent, whose text is the row's quote.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(quote, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstStartCopiesTheAssetAndASecondStartReusesTheCopy() {
        // Deleting the copy forces the first-start path that copies the asset.
        DB_FILE.delete();
        Robolectric.buildActivity(Data.class).setup();
        assertTrue(DB_FILE.exists());
        assertEquals(12, Data.quotes.size());

        // A row only the device copy has: a second start must read it, not copy the asset again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FILE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("quote", "Only in the copy");
        db.insert("quotes", null, values);
        db.close();

        Robolectric.buildActivity(Data.class).setup();
        // Thirteen quotes, with the extra one last, show that the copy was reused and not
        // overwritten by the asset.
        assertEquals(13, Data.quotes.size());
        assertEquals("Only in the copy", Data.quotes.get(12));
        // Removes the altered copy.
        DB_FILE.delete();
    }
}
