/*
 * Creates and opens the SQLite order database: orders with their items and payments, and ZObracun
 * Z reports, where both orders and ZObracun carry archivedYear. ensureInitialized must run before
 * the methods that use the database field, which it opens once and reuses.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The order database. Rows with archivedYear NULL belong to the current year; archived rows carry their year code.
 */
public class DatabaseAccessor extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "order_database";
    /**
     * onUpgrade does nothing, so raising this number would leave existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context context;
    public SQLiteDatabase database;
    /**
     * The column index of data in orders, set by ensureInitialized.
     */
    public int dataColumnIndex;

    public DatabaseAccessor(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, exported INTEGER DEFAULT 0, "
                + "invoiceNumber INTEGER, isStorno INTEGER DEFAULT 0, data TEXT, signature BLOB, ellySlip TEXT, archivedYear TEXT)");
        db.execSQL("CREATE TABLE order_items (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER, article_id TEXT, "
                + "quantity REAL, unit_price REAL, discount TEXT, comment TEXT)");
        db.execSQL("CREATE TABLE payments (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER, method TEXT, amount REAL, date TEXT)");
        // number: the Z report's sequence number (createNextZObracun gives the next one)
        db.execSQL("CREATE TABLE ZObracun (number INTEGER PRIMARY KEY AUTOINCREMENT, startingInvoice TEXT, endInvoice TEXT, "
                + "startingDobavnica TEXT, endDobavnica TEXT, date TEXT, exported INTEGER DEFAULT 0, archivedYear TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void ensureInitialized() {
        // Returns at once while the database is open, so repeated calls are cheap. synchronized
        // keeps two threads from opening it twice.
        if (database != null && database.isOpen()) return;
        database = getWritableDatabase();
        // LIMIT 0 reads no rows but still yields the column layout.
        Cursor cursor = database.query("orders", null, null, null, null, null, null, "0");
        dataColumnIndex = cursor.getColumnIndex("data");
        cursor.close();
    }

    /**
     * Only the orders table is consulted, so a year with Z reports but no orders is not listed.
     * The codes come back distinct and sorted as text.
     */
    public List<String> getArchivedYearCodes() {
        List<String> codes = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT DISTINCT archivedYear FROM orders WHERE archivedYear IS NOT NULL ORDER BY archivedYear", null);
        while (cursor.moveToNext()) codes.add(cursor.getString(0));
        cursor.close();
        return codes;
    }

    /** Writes a consistent copy of the database under the given name beside it. */
    public boolean backupDatabase(String backupFileName) {
        File target = context.getDatabasePath(backupFileName);
        try {
            // VACUUM INTO fails when the target file already holds data, so an old backup is
            // removed first; the result of delete is not checked.
            if (target.exists()) target.delete();
            database.execSQL("VACUUM INTO ?", new Object[]{target.getAbsolutePath()});
            return true;
        } catch (Exception e) {
            // Any failure, including a null database before ensureInitialized, yields false.
            return false;
        }
    }
}
