package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import best.birthdayphotoframe.Greetings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quotes list. Reads every quote from the asset database into {@link #quotes}; a tap on a
 * row opens SecondClass with that quote.
 */
public class Data extends Activity {
    /**
     * Asset file, copied on first use by DatabaseHelper under the same name.
     */
    static final String DATABASE_NAME = "birthday_quotes.db";

    static List<String> quotes = new ArrayList<>();
    /**
     * QuoteListAdapter shows the quote text only while this is within 0..390.
     */
    static int favoriteList;
    /**
     * Index in {@link #quotes} of the quote SecondClass shows.
     */
    static int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_list);

        ArrayList<String> rows = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(this, DATABASE_NAME);
        Cursor cursor = helper.getDatabase().query("quotes", new String[]{"quote"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        quotes = rows;

        ListView listView = findViewById(R.id.quote_list_view);
        listView.setAdapter(new QuoteListAdapter(this, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                startActivity(new Intent(Data.this, SecondClass.class));
            }
        });
    }
}
