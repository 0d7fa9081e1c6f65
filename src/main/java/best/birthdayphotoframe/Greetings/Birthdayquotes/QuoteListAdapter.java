/*
 * Renders each quote row with a share icon. The row text comes from Data.quotes at the row's
 * position, with U+FFFD characters stripped, and is shown bold; tapping the icon sends whatever
 * text the row then shows through a share chooser.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.R;

import java.util.ArrayList;

class QuoteListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    /**
     * Shared by all rows and overwritten by each getView call, so it holds the text of the most
     * recently built row.
     */
    private String displayedText;

    QuoteListAdapter(Activity activity, ArrayList<String> rows) {
        super(activity, R.layout.withcheck, rows);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        @SuppressLint("ViewHolder") View rowView = View.inflate(activity, R.layout.withcheck, null);
        final TextView quoteView = rowView.findViewById(R.id.quotelist);

        ImageView shareView = rowView.findViewById(R.id.share_msg);

        // Data.quotes, not the adapter's own list, supplies the text, so it needs an entry for
        // every position the adapter reports.
        String textString = Data.quotes.get(position);

        // When Data.favoriteList falls outside 0..390, the row keeps whatever text the layout
        // defines.
        if (Data.favoriteList >= 0 && Data.favoriteList <= 390) {
            displayedText = textString.replaceAll("\ufffd", "").trim();

            quoteView.setText(displayedText);
            quoteView.setTypeface(null, Typeface.BOLD);
        }

        shareView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String textToShare = quoteView.getText().toString();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.second)));
            }
        });
        if (Data.favoriteList >= 0 && Data.favoriteList <= 390) {
            quoteView.setText(displayedText);
        }
        return rowView;
    }
}
