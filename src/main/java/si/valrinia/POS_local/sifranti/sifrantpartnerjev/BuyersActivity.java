/*
 * Specialises the code-list screen for buyers. It feeds the screen the buyer rows and column
 * widths held by EntryActivity.fetchAndStoreSifrant, adds a status bar with the current partner
 * and a remove button, and returns the picked index to the caller in an Intent extra. Once the
 * screen is shown, it refreshes the buyer list in the background and redraws with the new rows.
 */
package si.valrinia.POS_local.sifranti.sifrantpartnerjev;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.orders_full.layouts.HorizontalStatusBar;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.OnSelectedCallback;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.SifrantActivity;

public class BuyersActivity extends SifrantActivity implements OnSelectedCallback {

    public static String EXTRA_CHOSEN_BUYER = "EXTRACHOSENBUYERBUYERSACTIVITY";
    public static int EXTRA_RESULT_CODE = 5213;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before init and finishInit because the first load reads originals and columns.
        this.originals = EntryActivity.fetchAndStoreSifrant.sifrantKupcev.rows;
        this.columns = EntryActivity.fetchAndStoreSifrant.sifrantKupcev.columnWidths;
        this.onItemSelected = this;

        this.init();

        // Added before appendFooter so the status bar sits above the footer in the same root.
        addRemovePartnerView();

        this.appendFooter();
        this.finishInit();

        // onSuccess runs on the refresh thread, so the redraw is posted to the UI thread;
        // searchResult is pointed at the new rows, while current_page is kept.
        backgroundRefresh("Par_", "kupci", ()->{
            this.originals = EntryActivity.fetchAndStoreSifrant.sifrantKupcev.rows;
            this.searchResult = this.originals;
            runOnUiThread(()->{
                this.loadSifrantAsync();
            });
        });

    }

    private void addRemovePartnerView() {
        String partnerName;
        try {
            // Any exception while reading the partner name falls back to the label "Prazno".
            partnerName = GGlobals.tableCursorFactoryCreate().getPartner().getName();
        } catch (Exception e) {
            partnerName = "Prazno";
        }

        HorizontalStatusBar component = new HorizontalStatusBar(this, 1.5f)
                .setLeftViewDefault("Izbrani kupec", partnerName, true)
                .setRightViewButton("Odstrani",new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        try {
                            // Reports -1 instead of a row index.
                            BuyersActivity.this.onSelected(-1);
                        } catch (Exception e) {
                        }
                        return null;
                    }
                })
                .createView();

        LinearLayout rootManipulate = findViewById(R.id.Items_table_buyers_root);
        rootManipulate.addView(component);
    }


    @Override
    public void onSelected(int idxAbsolute){
            Intent data = new Intent();
            data.putExtra(BuyersActivity.EXTRA_CHOSEN_BUYER, idxAbsolute);
            setResult(1,data);
            finish();

    }
}
