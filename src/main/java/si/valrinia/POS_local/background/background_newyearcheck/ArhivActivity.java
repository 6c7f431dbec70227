/*
 * Shows the documents of one archived year, PAGE_SIZE rows at a time, in a single-select list. The
 * spinner offers the year codes the order store returns. Changing the year or the delivery-note
 * checkbox reloads page 1, and the page buttons step through pages. Every load goes through
 * showPage, which refills the list the adapter holds by reference.
 */
package si.valrinia.POS_local.background.background_newyearcheck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.common.listview.TaxphoneListViewAdapter;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;

/*
 * Pregled arhiviranih let: računi ali dobavnice izbranega leta po straneh
 */
public class ArhivActivity extends AppCompatActivity {
    /**
     * Rows per page. A page that comes back with fewer rows than this is taken as the last one, so
     * the next button does nothing there.
     */
    static final int PAGE_SIZE = 30;
    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    List<OrderViewModel> items = new ArrayList<>();
    TaxphoneListViewAdapter<OrderViewModel> adapter;
    Spinner spinnerYear;
    CheckBox cbDobavnice;
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arhiv);

        List<String> years = OrderStore.Factory.getStore(getApplicationContext()).getArchivedYearCodes();
        spinnerYear = findViewById(R.id.spinnerArhivLeto);
        spinnerYear.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item_centered, years));
        cbDobavnice = findViewById(R.id.cbArhivDobavnice);

        // No double-click handler and multiSelect false, so a tap selects a single row.
        adapter = new TaxphoneListViewAdapter<OrderViewModel>(items, this, null, false);
        ((ListView) findViewById(R.id.listViewOrders)).setAdapter(adapter);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { showPage(1); }
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        cbDobavnice.setOnCheckedChangeListener((button, checked) -> showPage(1));
        findViewById(R.id.prevpageButton).setOnClickListener(v -> { if (currentPage > 1) showPage(currentPage - 1); });
        findViewById(R.id.nextpageButton).setOnClickListener(v -> { if (items.size() == PAGE_SIZE) showPage(currentPage + 1); });
        findViewById(R.id.exportBackButton).setOnClickListener(v -> onBackPressed());

        // With no archived years the spinner is empty and showPage would return at once, so a
        // warning is shown instead.
        if (years.isEmpty())
            Utility.showWarningDialog(this, "Arhiv je prazen.");
        else
            showPage(1);
    }

    void showPage(int page) {
        // With nothing selected there is no year to query, and the current page and list stay as
        // they were.
        if (spinnerYear.getSelectedItem() == null) return;
        currentPage = page;
        List<OrderViewModel> orders = OrderStore.Factory.getStore(getApplicationContext())
                .getOrders(currentPage, PAGE_SIZE, cbDobavnice.isChecked(), (String) spinnerYear.getSelectedItem());
        // The selection is cleared first, so row indices of the old page do not mark rows of the
        // new one.
        adapter.restart();
        items.clear();
        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }
}
