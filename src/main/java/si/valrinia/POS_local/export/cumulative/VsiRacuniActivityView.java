/*
 * Builds and refreshes the order-list screen for VsiRacuniActivity. setupGui must run once before
 * restartListView. It inflates the layout, creates the adapter over the list given to the
 * constructor, and wires the buttons to the activity's handlers. The adapter and this class share
 * that one list object, so restartListView refreshes the screen by refilling it in place and
 * notifying the adapter instead of creating a new one.
 */
package si.valrinia.POS_local.export.cumulative;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.common.listview.TaxphoneListViewAdapter;

class VsiRacuniActivityView
{
    VsiRacuniActivity activity;
    ListView lvOrders;
    TaxphoneListViewAdapter<OrderViewModel> adapter;
    List<OrderViewModel> items;

    Button btnPrint;
    Button btnExport;
    Button btnFiscallize;
    Button btnStorno;
    Button btnNextpage;
    Button btnPrevpage;
    Button btnViewFurs;

    TextView orderCounter;

    /**
     * When false, the fiscalize button is hidden and gets no click listener.
     */
    boolean shouldRenderFiscallize;

    public VsiRacuniActivityView(VsiRacuniActivity activity, List<OrderViewModel> items, boolean shouldRenderFiscallize)
    {
        this.items = items;
        this.activity = activity;
        this.shouldRenderFiscallize = shouldRenderFiscallize;
    }

    void setupGui()
    {
        activity.setContentView(R.layout.activity_vsi_racuni);
        lvOrders = activity.findViewById(R.id.listViewOrders);
        // The adapter receives the same list object as the items field, and restartListView relies
        // on that sharing.
        adapter = new TaxphoneListViewAdapter<OrderViewModel>(items, activity, null, false);
        lvOrders.setAdapter(adapter);

        btnExport = activity.findViewById(R.id.btnExport);
        btnExport.setOnClickListener(new View.OnClickListener(){public void onClick(View view){activity.onExportButtonClick();}});
        // Returning true consumes the long press, so the normal click handler does not also fire.
        btnExport.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View view) {activity.onExportButtonLongClick(); return true;}});
        btnFiscallize = activity.findViewById(R.id.btnFiscallize);
        if (shouldRenderFiscallize)
            btnFiscallize.setOnClickListener(new View.OnClickListener(){ public void onClick(View view){ activity.onFiscallizeButtonClick();} });
        else
            btnFiscallize.setVisibility(View.GONE);
        btnPrint = activity.findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {activity.onPrintButtonClick();}});
        btnStorno = activity.findViewById(R.id.btnStorno);
        btnStorno.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { activity.onStornoButtonClick(); } });
        btnViewFurs = activity.findViewById(R.id.btnFursOdgovor);
        btnViewFurs.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { activity.onViewFurs(); } });
        orderCounter = activity.findViewById(R.id.orderCounter);
        // Set once from the first loaded page; restartListView does not update this counter.
        int counter = items != null ? items.size() : 0;
        orderCounter.setText(String.valueOf(counter));
        activity.findViewById(R.id.exportBackButton).setOnClickListener(new View.OnClickListener(){public void onClick(View view){activity.onBackPressed();}});
        // Hidden unconditionally, even though a listener was attached above.
        btnViewFurs.setVisibility(View.GONE);
        btnPrevpage = activity.findViewById(R.id.prevpageButton);
        btnPrevpage.setOnClickListener(new View.OnClickListener(){public void onClick(View view){activity.onPrevPage();}});
        btnNextpage = activity.findViewById(R.id.nextpageButton);
        btnNextpage.setOnClickListener(new View.OnClickListener(){public void onClick(View view){activity.onNextPage();}});
    }

    void restartListView(List<OrderViewModel> items)
    {
        // Posted to the UI thread because callers such as the bulk export and the operation chains
        // may be on a background thread.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                adapter.restart();
                // If the argument were this same list object, clear would empty it before addAll
                // copies anything.
                VsiRacuniActivityView.this.items.clear();
                VsiRacuniActivityView.this.items.addAll(items);
                adapter.notifyDataSetChanged();
                // Forces the visible rows to redraw with the new data.
                lvOrders.invalidateViews();
                lvOrders.refreshDrawableState();
            }
        });
    }
}
