/*
 * Asks, with no way to cancel, to archive the documents of the year the checker reports, then
 * stamps those rows with their year and restarts the app. The year is marked as archived only
 * after both table updates succeed. On an exception the error is shown, and the activity neither
 * marks the year nor finishes.
 */
package si.valrinia.POS_local.background.background_newyearcheck;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import si.valrinia.POS_local.data.sqlite.DatabaseAccessor;
import si.valrinia.POS_local.error_handling.Utility;

/*
 * Odpre jo NewYearService ob novem letu: dokumente in Z obračune preteklih let premakne v arhiv
 * (archivedYear = leto dokumenta), kjer jih kaže ArhivActivity
 */
public class NewYearActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewYearArchiveChecker archiveChecker = new NewYearArchiveChecker(this);
        int year = archiveChecker.getYearToArchive();

        new AlertDialog.Builder(this)
                .setTitle("NOVO LETO")
                .setMessage("Začelo se je novo leto. Dokumenti leta " + year + " bodo arhivirani; ostanejo dostopni v meniju Arhiv.")
                .setCancelable(false)
                .setPositiveButton("Arhiviraj", (dialog, which) -> {
                    try {
                        archive(this, year);
                        archiveChecker.markYearAsArchived(year);
                    } catch (Exception e) {
                        Utility.showErrorDialog(this, "Arhiviranje ni uspelo.", e);
                        return;
                    }
                    // NewYearService je opravilo počistil: ponovno zaženi aplikacijo
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    // getLaunchIntentForPackage can return null, and then the activity only
                    // finishes.
                    if (intent != null) startActivity(intent);
                    finish();
                })
                .show();
    }

    /**
     * Stamps every not yet archived row of orders and ZObracun dated before January 1 of year+1
     * with the first four characters of its own date, so leftover rows of older years keep their
     * own year. The bound compares as text, which orders correctly for dates stored as yyyy-MM-dd.
     */
    static void archive(Context context, int year) {
        SQLiteDatabase database = new DatabaseAccessor(context).getWritableDatabase();
        Object[] before = {(year + 1) + "-01-01"};
        database.execSQL("UPDATE orders SET archivedYear = substr(date, 1, 4) WHERE archivedYear IS NULL AND date < ?", before);
        database.execSQL("UPDATE ZObracun SET archivedYear = substr(date, 1, 4) WHERE archivedYear IS NULL AND date < ?", before);
    }
}
