/*
 * Builds the Z report screen on the given activity and binds its list of Obracun items to a list
 * adapter. setupGui inflates the layout, creates the adapter and wires the export, print and back
 * buttons to activity callbacks. restartListView later swaps the list contents, using the adapter
 * and list view that setupGui creates, so setupGui must run first.
 */
package si.valrinia.POS_local.obracun;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.listview.TaxphoneListViewAdapter;

class ZObracunActivityView
{
	ZObracunActivity activity;
	List<Obracun> items;
	ListView lvOrders;
	Button btnExport;
	Button btnPrint;
	Button btnCreate;
	TextView orderCounter;
	TaxphoneListViewAdapter<Obracun> adapter;

	public ZObracunActivityView(ZObracunActivity activity, List<Obracun> items)
	{
		this.items = items;
		this.activity = activity;
	}

	void setupGui()
	{
		activity.setContentView(R.layout.activity_zobracun);
		lvOrders = activity.findViewById(R.id.listViewOrders);
		// The adapter holds the items list passed to the constructor, so changes to that list show
		// up after notifyDataSetChanged.
		adapter = new TaxphoneListViewAdapter<Obracun>(items,activity,null,false);
		lvOrders.setAdapter(adapter);

		btnExport = activity.findViewById(R.id.btnExport);
		btnExport.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.onExportButtonClick();
			}
		});

		btnPrint = activity.findViewById(R.id.btnPrint);
		btnPrint.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.onPrintButtonClick();
			}
		});

		btnCreate = activity.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		// The create button is hidden, so this screen only offers export, print and back.
		btnCreate.setVisibility(View.GONE);

		View backButton = activity.findViewById(R.id.exportBackButton);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.onBackPressed();
			}
		});
	}

	void restartListView(List<Obracun> items)
	{
		// List views may only be touched on the UI thread, so the refresh is posted there and
		// callers may come from a background thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				adapter.restart();
				// The adapter only sees the new contents if activity.items is the same list the
				// adapter was built with.
				activity.items.clear();
				activity.items.addAll(items);
				adapter.notifyDataSetChanged();
				lvOrders.invalidateViews();
				lvOrders.refreshDrawableState();
			}
		});
	}
}
