/*
 * Shows the article code list held in EntryActivity's shared store and returns the chosen article
 * to the caller. It loads rows and widths from the store, widens the Barkoda column, and builds
 * the screen. It then starts a background refresh whose callback reloads the same data and redraws
 * it on the UI thread.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Intent;
import android.os.Bundle;

import si.valrinia.POS_local.entry.EntryActivity;

public class ArticleActivity extends SifrantActivity implements OnSelectedCallback {

    public static String EXTRA_CHOSE_ARTICLE = "EXTRACHOSENARTIKELARTIKELSACTIVITY";
    public static int EXTRA_RESULT_CODE = 5215;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // originals and columns point at the store's own lists. The widening done on the store
        // right after is therefore visible here.
        originals = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows;
        columns = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths;
        onItemSelected = this;
        DllData.widenBarkodaColumnToFitContent(this);
        init();
        appendFooter();
        finishInit();
        // The callback repeats the widening because the store may now hold new rows. searchResult
        // is reset to the full list, dropping any earlier filter. The redraw is posted to the UI
        // thread.
        backgroundRefresh("Art_","artikli", () -> {
            DllData.widenBarkodaColumnToFitContent(this);
            originals = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows;
            columns = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths;
            searchResult = originals;
            runOnUiThread( () -> loadSifrantAsync());
        });
    }

    @Override
    public void onSelected(int newLocationId) {

        Intent intentResult = new Intent();
        // The selected index is sent plus one, so selection 0 arrives as 1. The result code passed
        // is 1.
        intentResult.putExtra(EXTRA_CHOSE_ARTICLE, newLocationId+1);
        setResult(1,intentResult);
        finish();

    }
}
