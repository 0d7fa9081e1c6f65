/*
 * Provides a read-write SQLite database that ships as an app asset. The constructor calls
 * getDatabase, which on its first call runs createDatabase: checkDatabase tries to open the file
 * read-only, and only if that fails does copyDatabase copy the asset into the app's databases
 * directory. The file is then opened read-write and the handle is cached. onCreate and onUpgrade
 * do nothing, so the schema and rows come entirely from the copied file.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DatabaseHelper extends SQLiteOpenHelper {

    private String DATABASE_PATH;
    /**
     * Cached handle, null until the first getDatabase call and returned as is on every later call.
     */
    private SQLiteDatabase database;
    private String DATABASE_NAME;

    public final Context context;

    DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
        // Example: package a.b gives //data//data//a.b//databases//, and DATABASE_NAME is appended
        // to it for both the check and the copy target.
        DATABASE_PATH = String.format("//data//data//%s//databases//", context.getPackageName());
        DATABASE_NAME = databaseName;
        getDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createDatabase() {
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // Has SQLiteOpenHelper create an empty database under this name first, so the
            // databases directory exists before FileOutputStream writes into it.
            getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.e(this.getClass().toString(), "Copying error");
                // The IOException becomes an Error, which catch (Exception) blocks do not catch,
                // so a failed copy aborts construction.
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }

    }

    /**
     * True only when the file opens read-only; a missing or unreadable file throws SQLException,
     * which is logged and gives false.
     */
    private boolean checkDatabase() {
        SQLiteDatabase checkDb = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
            Log.e(this.getClass().toString(), "Error while checking db");
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * Copies the database from the assets-folder to the just created empty
     * database in the system folder, from where it can be accessed and handled.
     * This is done by transferring a byte stream.
     */
    private void copyDatabase() throws IOException {
        InputStream externalDbStream = context.getAssets().open(DATABASE_NAME);

        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream localDbStream = new FileOutputStream(outFileName);

        int bytesRead;
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream; a 2500-byte asset is written as 1024, 1024 and 452
        // bytes.
        while ((bytesRead = externalDbStream.read(buffer)) > 0) {
            localDbStream.write(buffer, 0, bytesRead);
        }
        localDbStream.close();
        externalDbStream.close();

    }

    SQLiteDatabase getDatabase() {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        if (database == null) {
            createDatabase();
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    /**
     * Closes the handle opened by getDatabase before the helper's own connection.
     */
    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();
        }
        super.close();

    }
}
