/*
 * Shows every stored order in a selectable list and hands the selected positions to the exporting
 * procedure. The shared list layout is reused, with its paging, fiscalization, storno, tax office
 * reply and print buttons hidden. When the export finishes, its callback reloads the orders on the
 * UI thread, resets the adapter and updates the counter.
 */
package si.valrinia.POS_local.export;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.common.listview.TaxphoneListViewAdapter;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.FinishingProcedureFactory;

/*
 * Izbira dokumentov za izvoz; Multiexport izbrane indekse bere iz OrderStore.getAllOrders(), zato seznam prikazuje točno te
 */
public class ExportActivity extends AppCompatActivity
{
    /**
     * Refilled in place by restartListView rather than replaced.
     */
    List<OrderViewModel> items;
    TaxphoneListViewAdapter<OrderViewModel> adapter;
    ListView lvOrders;
    TextView orderCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vsi_racuni);
        items = OrderStore.Factory.getStore(getApplicationContext()).getAllOrders();
        lvOrders = findViewById(R.id.listViewOrders);
        adapter = new TaxphoneListViewAdapter<OrderViewModel>(items, this, null, true);
        lvOrders.setAdapter(adapter);
        orderCounter = findViewById(R.id.orderCounter);
        orderCounter.setText(String.valueOf(items.size()));

        for (int id : new int[]{R.id.prevpageButton, R.id.nextpageButton, R.id.btnFiscallize, R.id.btnStorno, R.id.btnFursOdgovor, R.id.btnPrint})
            findViewById(id).setVisibility(View.GONE);
        // The counter shows the number of orders loaded, not the number selected.
        findViewById(R.id.btnExport).setOnClickListener(v -> onExportButtonClick());
        findViewById(R.id.exportBackButton).setOnClickListener(v -> onBackPressed());
    }

    public void onExportButtonClick()
    {
        // With nothing selected, no export starts and only a toast is shown.
        if (adapter.selectedItemIndices.size() == 0)
        {
            Toast.makeText(this, "Izberite dokumente za izvoz!", Toast.LENGTH_LONG).show();
            return;
        }
        try
        {
            // A copy of the selected indices is passed, and the completion callback is moved to
            // the UI thread because restartListView changes views.
            new FinishingProcedureFactory().narociloExportingActivity(this, new ArrayList<>(adapter.selectedItemIndices), () -> runOnUiThread(this::restartListView)).Execute(new HashMap<>(), null);
        }
        catch (Exception e)
        {
            // Only failures thrown while starting the procedure are caught here.
            Utility.showErrorDialog(this, "Prišlo je do napake pri izvažanju.", e);
        }
    }

    void restartListView()
    {
        // The adapter is reset before the data changes, then notified once the list holds the
        // fresh orders.
        adapter.restart();
        items.clear();
        items.addAll(OrderStore.Factory.getStore(getApplicationContext()).getAllOrders());
        adapter.notifyDataSetChanged();
        orderCounter.setText(String.valueOf(items.size()));
    }
}
