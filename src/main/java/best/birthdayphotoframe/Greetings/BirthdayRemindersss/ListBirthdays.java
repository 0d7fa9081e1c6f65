/*
 * Shows the saved birthdays in a grid and acts as the hub for adding, viewing, searching, sorting
 * and deleting them. A row tap, the add button and the settings button each set pendingScreen and
 * then call showAdThenOpen. That method either shows an interstitial ad and opens the screen when
 * the ad closes, or opens the screen at once through openScreen. A long-press toggles a row's
 * selection and starts or ends a contextual action mode whose delete action removes the selected
 * records, their image files and their rows. Every opened screen uses request code 100, and
 * onResume rebuilds the adapter from the database each time the activity returns to the front.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.SplashScreen;
import best.birthdayphotoframe.Greetings.BirthdayRemindersss.adapter.BirthdayListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ListBirthdays extends AppCompatActivity {
    BirthdayListAdapter birthdayAdapter;
    BirthdayDatabase birthdayDatabase;
    List<BirthdayRecord> birthdays;
    FloatingActionButton fab;
    /**
     * Non-null only while the selection action mode is showing; toggleSelection starts it and
     * onDestroyActionMode sets it back to null.
     */
    protected ActionMode actionMode;
    ImageView clearButton;
    EditText searchEdit;
    /**
     * Built when a row is tapped and kept here because the detail screen starts later, from
     * openScreen, possibly only after an ad closes.
     */
    private Intent detailIntent;
    TextView emptyView;
    private LinearLayout searchLayout;
    /**
     * Chooses what openScreen starts: 1 is the new-birthday form, 2 is settings and 3 is the
     * detail intent held in detailIntent.
     */
    private int pendingScreen;
    GridView listView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefEditor;
    private AlertDialog.Builder sortDialog;
    /**
     * The index order matches the "preforder" value saved by the sort dialog: 0 is days left and 1
     * is name.
     */
    private String[] sortOptions;

    /**
     * Opens the detail screen for a tapped row, copying each value straight from the row's text
     * views rather than from the adapter's records.
     */
    class BirthdayClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String idText = ((TextView) view.findViewById(R.id.idbirthday)).getText().toString();
            String nameText = ((TextView) view.findViewById(R.id.textnameBirthday)).getText().toString();
            String dateText = ((TextView) view.findViewById(R.id.textdateBirthday)).getText().toString();
            String turnText = ((TextView) view.findViewById(R.id.textturn)).getText().toString();
            String numberText = ((TextView) view.findViewById(R.id.number)).getText().toString();
            String leftText = ((TextView) view.findViewById(R.id.textleftday)).getText().toString();
            detailIntent = new Intent(getApplicationContext(), ViewBirthday.class);
            detailIntent.putExtra("idBirthday", idText);
            detailIntent.putExtra("nameBirthday", nameText);
            detailIntent.putExtra("dateBirthday", dateText);
            detailIntent.putExtra("turn", turnText);
            detailIntent.putExtra("left", leftText);
            // The position is sent as an int; every other value is sent as the string shown on
            // screen.
            detailIntent.putExtra("position", position);
            detailIntent.putExtra("number", numberText);
            // The intent is stored first and pendingScreen is then set to 3, so openScreen uses
            // this intent whenever it finally runs.
            pendingScreen = 3;
            showAdThenOpen();
        }
    }

    /**
     * A long-press toggles the row's selection instead of opening it; returning true consumes the
     * event, so no tap follows.
     */
    class BirthdayLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            toggleSelection(position, view);
            return true;
        }
    }

    /**
     * Drives the contextual bar shown while rows are selected; delete is its only handled action.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_main, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.action_delete:
                    SparseBooleanArray selectedPositions = birthdayAdapter.getSelectedPositions();
                    // Walks the selected positions from last to first. If removing an entry shifts
                    // the positions after it, the entries still to be handled sit before it and
                    // keep their index.
                    for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                        // A SparseBooleanArray can hold keys mapped to false, so only entries
                        // still marked true are deleted.
                        if (selectedPositions.valueAt(i)) {
                            BirthdayRecord birthday = birthdayAdapter.getBirthday(selectedPositions.keyAt(i));
                            birthdayDatabase.deleteBirthday(birthday);
                            // The record's picture file is removed along with its database row;
                            // File.delete returns false if the file is absent.
                            new File(birthday.getImagePath()).delete();
                            birthdayAdapter.removeItem(birthday);
                        }
                    }
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // and the row highlights.
                    mode.finish();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            birthdayAdapter.clearSelection();
            // Only views currently attached to the grid are reset here; rows bound later get their
            // look from the adapter.
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
            }
            // Cleared so that the next long-press starts a fresh action mode.
            actionMode = null;
        }
    }

    /**
     * Shows a single-choice dialog for the list order; the chosen index is saved and the list is
     * then reloaded.
     */
    class SortClickListener implements View.OnClickListener {

        class SortOrderListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // commit writes synchronously, so the stored order is in place before the
                // birthdays are reloaded below.
                prefEditor = prefs.edit();
                prefEditor.putInt("preforder", i);
                prefEditor.commit();
                birthdays = birthdayDatabase.getAllBirthdays(getApplicationContext());
                // A new adapter replaces the old one, which also drops any selection and search
                // filter the previous adapter held.
                birthdayAdapter = new BirthdayListAdapter(ListBirthdays.this, birthdays, getApplicationContext());
                listView.setAdapter(birthdayAdapter);
                dialogInterface.dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            // The builder is shared across calls, so the title, items and button are set again
            // before each show.
            sortDialog.setTitle("Order entries by");
            // The stored order is pre-checked, defaulting to 0 (days left).
            sortDialog.setSingleChoiceItems(sortOptions, prefs.getInt("preforder", 0), new SortOrderListener());
            // The empty handler only adds a cancel button; the dialog closes by itself when the
            // button is pressed.
            sortDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            sortDialog.show();
        }
    }


    /**
     * Keeps the action mode in step with the selection count: the first selected row starts it,
     * and dropping back to zero selected rows finishes it. For example, long-pressing two rows
     * shows "2 selected", and long-pressing one of them again shows "1 selected".
     */
    private void toggleSelection(int i, View view) {
        this.birthdayAdapter.toggleSelection(i, view);
        boolean hasSelection = this.birthdayAdapter.getSelectedCount() > 0;
        if (hasSelection && this.actionMode == null) {
            this.actionMode = startSupportActionMode(new ActionModeCallback());
        } else if (!hasSelection && this.actionMode != null) {
            this.actionMode.finish();
        }
        if (this.actionMode != null) {
            this.actionMode.setTitle(this.birthdayAdapter.getSelectedCount() + " selected");
        }
    }

    // Shows the interstitial ad when due; the screen opens once the ad is closed
    private void showAdThenOpen() {
        // The listener is set again on every call and reads pendingScreen only when the ad closes.
        if (!(SplashScreen.interstitialAdHolder == null)) {
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Once the ad closes, the shown count goes up, the timer restarts and a new ad
                    // is requested, all before the pending screen opens.
                    super.onAdClosed();
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);
                    openScreen();
                }
            });
        }
        // An ad is due in two cases: none has been shown yet and adTimerExpired is false, or at
        // least one has been shown and adTimerExpired is true. In any other case the screen opens
        // directly.
        if (!SplashScreen.adTimerExpired && SplashScreen.adShownCount == 0 || SplashScreen.adTimerExpired && SplashScreen.adShownCount > 0) {
            if (SplashScreen.interstitialAdHolder != null && SplashScreen.interstitialAdHolder.isLoaded()) {
                SplashScreen.interstitialAdHolder.show();
                // Returns without opening anything; the screen is opened later from onAdClosed.
                return;
            }
        }
        openScreen();
    }

    /**
     * Starts the screen chosen by pendingScreen with request code 100 and applies the fade
     * transition; for any other value only the transition runs.
     */
    private void openScreen() {
        switch (this.pendingScreen) {
            case 1:
                Intent intent = new Intent(getApplicationContext(), NewBirthday.class);
                intent.putExtra("page", "new");
                startActivityForResult(intent, 100);
                break;
            case 2:
                startActivityForResult(new Intent(getApplicationContext(), Setting.class), 100);
                break;
            case 3:
                startActivityForResult(this.detailIntent, 100);
                break;
        }
        overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
    }

    public void Birthday_new(View v) {
        this.pendingScreen = 1;
        showAdThenOpen();
    }

    /**
     * Leaves search mode: the add button comes back, the search bar hides and the keyboard closes.
     * Emptying the text fires the text watcher, so the adapter is filtered with an empty string.
     */
    public void Clear(View v) {
        this.fab.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        this.searchEdit.setText("");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

    public void backk(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When any screen started from here reports RESULT_OK, the current adapter is asked to
        // redraw.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.birthdayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // If the keyboard is active for the search field, the add button is restored before the
        // default back handling runs.
        if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(this.searchEdit)) {
            this.fab.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which is why it sits at this point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_birthdays);
        this.birthdayDatabase = new BirthdayDatabase(this);
        this.listView = findViewById(R.id.listBirthdays);
        this.searchEdit = findViewById(R.id.edittext);
        this.searchLayout = findViewById(R.id.ssssssss);
        this.clearButton = findViewById(R.id.cross_btn);
        this.fab = findViewById(R.id.fab);
        this.emptyView = findViewById(R.id.textre);
        // This is the first load; onResume runs right after onCreate and loads the list again.
        this.birthdays = this.birthdayDatabase.getAllBirthdays(getApplicationContext());
        this.birthdayAdapter = new BirthdayListAdapter(this, this.birthdays, getApplicationContext());
        this.listView.setAdapter(this.birthdayAdapter);
        setTitle("Reminder");
        getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp).setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.sortOptions = new String[2];
        this.sortOptions[0] = "Days left";
        this.sortOptions[1] = "Name";
        this.sortDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // This is the same private preferences file that holds the "preforder" sort choice.
        this.prefs = getSharedPreferences("BirthdayApp", MODE_PRIVATE);
        this.listView.setOnItemClickListener(new BirthdayClickListener());
        this.listView.setOnItemLongClickListener(new BirthdayLongClickListener());
        // The empty view is shown in place of the grid whenever the adapter has no items.
        this.listView.setEmptyView(this.emptyView);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On every edit, the query is lower-cased with the default locale before it
                // reaches the adapter's filter.
                birthdayAdapter.filter(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });
        this.birthdayDatabase.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so entries added, edited or deleted in other
        // screens appear here.
        this.birthdays = this.birthdayDatabase.getAllBirthdays(getApplicationContext());
        this.birthdayAdapter = new BirthdayListAdapter(this, this.birthdays, getApplicationContext());
        this.listView.setAdapter(this.birthdayAdapter);
    }

    public void searchhh(View v) {
        // INVISIBLE, so the button keeps its space in the layout while hidden.
        this.fab.setVisibility(View.INVISIBLE);
        this.searchLayout.setVisibility(View.VISIBLE);
        // Focus is requested first so that the soft keyboard attaches to the search field.
        this.searchEdit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void settt(View v) {
        this.pendingScreen = 2;
        showAdThenOpen();
    }

    /**
     * Opens the sort dialog directly, using the same handler a click listener would use.
     */
    public void sorttt(View v) {
        new SortClickListener().onClick(v);
    }
}
