/*
 * Stores and derives settlement records in the ZObracun table of the app's SQLite database. The
 * current X settlement is computed, not stored. It compares the highest positive and the lowest
 * negative invoice numbers in unarchived Orders with the extremes already covered by unarchived
 * ZObracun rows, and returns the ranges not yet covered. createNextZObracun inserts that result as
 * a new numbered row, setExported flags rows, and getAllZObracun reads the rows back, highest
 * number first. Positive numbers are treated as invoices and negative numbers as dobavnice
 * throughout.
 */
package si.valrinia.POS_local.obracun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import si.valrinia.POS_local.data.sqlite.DatabaseAccessor;

public class ObracunRepository {

    /**
     * Writable handle, opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase database;

    public ObracunRepository(Context context) {
        DatabaseAccessor accessor = new DatabaseAccessor(context);
        database = accessor.getWritableDatabase();
    }

    // Shrani Zobracun v bazo
    public void saveZObracun(Obracun obracun) {
        // Writes only the invoice range, date, number and exported flag from the given object. The
        // dobavnica columns are not set by this method.
        ContentValues values = new ContentValues();
        values.put("startingInvoice", obracun.getStartingInvoiceNumber());
        values.put("endInvoice", obracun.getEndInvoiceNumber());
        values.put("date", obracun.getDateString());
        values.put("number", obracun.getNumber());
        values.put("exported", obracun.isExported() ? 1 : 0);
        database.insert("ZObracun", null, values);
    }


    /**
     * Propagates a RuntimeException when there are no documents at all, or nothing new since the
     * last Z row.
     */
    public Obracun getXObracun() {
        return getXObracunObject();
    }

    public void createNextZObracun() {
        Obracun thisX = getXObracunObject();
        ContentValues values = new ContentValues();

        values.put("startingInvoice", thisX.getStartingInvoiceNumber());
        values.put("endInvoice", thisX.getEndInvoiceNumber());
        values.put("startingDobavnica", thisX.getStartingDobavnicaNumber());
        values.put("endDobavnica", thisX.getEndDobavnicaNumber());
        values.put("date", thisX.getDateString());
        // Numbering continues from the highest number across all ZObracun rows, archived ones
        // included, and starts at 1 when the table is empty. The number 1 held by the X object is
        // not used here.
        values.put("number", DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(number), 0) + 1 FROM ZObracun", null));
        values.put("exported", 0);

        // insert returns -1 on failure, which is turned into an unchecked exception.
        long id = database.insert("ZObracun", null, values);
        if (id == -1) {
            throw new RuntimeException("Failed to create a new ZObracun.");
        }
    }



    // Helper metoda za dobivanje trenutnega X obracuna
    private Obracun getXObracunObject() {
        // Each side compares its extreme in Orders with the extreme already covered by Z rows. A
        // value of 0 means none exists on that side.
        int maxInvoice = findExtremeInvoiceNumber(">");
        int maxInvoiceInZV = findLastInvoiceWithZObracun();
        int minInvoice = findExtremeInvoiceNumber("<");
        int minInvoiceInZV = findLastDobavnicaWithZObracun();

        // Preveri, če obstajajo kakšni računi
        if(maxInvoice == 0 && maxInvoiceInZV == 0 && minInvoiceInZV == 0 && minInvoice == 0){
            throw new RuntimeException("Nimamo še nobenih dokumentov. Obračun ni potreben!");
        }

        // Neither side has anything beyond what Z rows already cover.
        if(maxInvoice == maxInvoiceInZV && minInvoiceInZV == minInvoice){
            throw new RuntimeException("Nimamo nobenih novih dokumentov. Obračun ni potreben!");
        }

        // A side with nothing new collapses to the range 0..0, while the other side keeps its
        // range.
        if (maxInvoice == maxInvoiceInZV) {
            maxInvoice = 0;
            maxInvoiceInZV = 0;
        }
        if(minInvoice == minInvoiceInZV){
            minInvoice = 0;
            minInvoiceInZV = 0;
        }

        // Začetek je prva številka za zadnjim že obračunanim dokumentom
        if(maxInvoice > 0){
            // Example: with invoices up to 12 and the last Z ending at 9, the range is 10..12.
            // With no earlier Z row, the start becomes 1.
            maxInvoiceInZV++;
        }
        if(minInvoice < 0){
            // Dobavnice count downward. With the lowest order at -5 and the most negative covered
            // value at -3, the range is -5..-4, so startingDobavnica is the more negative end.
            minInvoiceInZV--;
        }

        // The number is fixed at 1 and the date is the current time. createNextZObracun works out
        // its own number when storing.
        return new Obracun(
                maxInvoiceInZV+"",
                maxInvoice+"",
                minInvoice+"",
                minInvoiceInZV+"",
                new Date(),
                1,
                false
        );
    }

    private int findLastInvoiceWithZObracun() {
        String sqlQuery = String.format(
                "SELECT MAX(CAST(%s AS INTEGER)) AS extremeEndInvoice " +
                        "FROM ZObracun " +
                        "WHERE %s > 0" +
                        " AND archivedYear IS NULL",
                "endInvoice", "endInvoice");

        Cursor cursor = database.rawQuery(sqlQuery, null);

        int extremeEndInvoice;
        // MAX over no matching rows yields a single NULL row, which is reported here as 0.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            extremeEndInvoice = cursor.getInt(0);
        } else {
            // Če ni podatkov ali je 0, to lahko pomeni, da še ni bilo nobenega zvecaj obračuna
            extremeEndInvoice = 0;
        }

        cursor.close();
        return extremeEndInvoice;
    }

    /**
     * Returns the most negative startingDobavnica among unarchived Z rows, which is the farthest
     * dobavnica already covered, or 0 if there is none.
     */
    private int findLastDobavnicaWithZObracun() {
        String sqlQuery = String.format(
                "SELECT MIN(CAST(%s AS INTEGER)) AS extremeEndInvoice " +
                        "FROM ZObracun " +
                        "WHERE %s < 0" +
                        " AND archivedYear IS NULL",
                "startingDobavnica", "startingDobavnica");

        Cursor cursor = database.rawQuery(sqlQuery, null);

        int extremeEndInvoice;
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            extremeEndInvoice = cursor.getInt(0);
        } else {
            // Če ni podatkov ali je 0, to lahko pomeni, da še ni bilo nobenega zvecaj obračuna
            extremeEndInvoice = 0;
        }

        cursor.close();
        return extremeEndInvoice;
    }

    public void setExported(Obracun obracun) {
        ContentValues values = new ContentValues();
        values.put("exported", 1);
        // Matches rows by number and by the exact stored date string among unarchived rows. Every
        // matching row is flagged, and no match changes nothing.
        database.update("ZObracun", values, "number = ? AND date = ? AND archivedYear IS NULL", new String[]{obracun.getNumber() + "", obracun.getDateString()});
    }

    private int findExtremeInvoiceNumber(String operation) {
        int extremeInvoiceNumber = 0;
        String extremeType = operation.equals(">") ? "MAX" : "MIN";
        // Only ">" selects MAX; any other operator selects MIN. The same operator also filters
        // invoiceNumber by sign against 0.
        String sqlQuery = "SELECT " + extremeType + "(CAST(invoiceNumber AS INTEGER)) AS extremeInvoiceNumber FROM Orders WHERE invoiceNumber " + operation + " 0 AND archivedYear IS NULL";

        Cursor cursor = database.rawQuery(sqlQuery, null);

        // An aggregate query always returns one row, so this branch runs even when no orders
        // match.
        if (cursor.moveToFirst()) {
            extremeInvoiceNumber = cursor.getInt(cursor.getColumnIndex("extremeInvoiceNumber"));
        }

        cursor.close();

        return extremeInvoiceNumber;
    }

    // Vrne vse Zobracune v bazi
    public List<Obracun> getAllZObracun() {
        List<Obracun> zObracunList = new ArrayList<>();
        // Only unarchived rows are read. Each date string goes through the parsing constructor, so
        // a row with a malformed date throws a RuntimeException.
        Cursor cursor = database.query("ZObracun", null, "archivedYear IS NULL", null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                String startingInvoice = cursor.getString(cursor.getColumnIndex("startingInvoice"));
                String endInvoice = cursor.getString(cursor.getColumnIndex("endInvoice"));
                String startingDobavnica = cursor.getString(cursor.getColumnIndex("startingDobavnica"));
                String endDobavnica = cursor.getString(cursor.getColumnIndex("endDobavnica"));
                String dateString = cursor.getString(cursor.getColumnIndex("date"));
                int number = cursor.getInt(cursor.getColumnIndex("number"));
                boolean exported = cursor.getInt(cursor.getColumnIndex("exported")) == 1;

                Obracun zObracun = new Obracun(startingInvoice, endInvoice,startingDobavnica, endDobavnica, dateString, number, exported);
                zObracunList.add(zObracun);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Sorted by number in descending order, so the latest Z settlement comes first.
        zObracunList.sort(new Comparator<Obracun>() {
            @Override
            public int compare(Obracun a, Obracun b) {
                return Integer.compare(b.getNumber(), a.getNumber());
            }
        });

        return zObracunList;
    }
}
