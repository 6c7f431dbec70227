/*
 * Builds a ListView of order rows from a table cursor inside a given layout, backed by an
 * OrderListAdapter that holds the selected row index. Each render fetches rows from the cursor,
 * carries over the previous adapter's selection, creates a new ListView and adapter, and restores
 * the scroll position. The selection methods read whichever adapter the last render created. The
 * quantity minus/plus callbacks are kept here only to be passed to each new adapter.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.IOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class NewOrderListRenderer implements IOrderListRenderer {

	// ================================================
	// === Private members ===
	// ===========================

	// IFACE: MUST have context
	Context context;

	static final String TAG = "OrderListRenderer";

	/**
	 * Only context is checked for null in the constructor; these may be null.
	 */
	OnKolicinaButtonClicked kolMinusCalback, kolPlusCallback;

	public NewOrderListRenderer(Context context, OnKolicinaButtonClicked kolMinusCalback, OnKolicinaButtonClicked kolPlusCallback) {
		// validate context
		if (context == null)
			throw new IllegalArgumentException("context must not be null");

		this.context = context;
		this.kolMinusCalback = kolMinusCalback;
		this.kolPlusCallback = kolPlusCallback;
	}

	// =======================================
	// === IOrderListRenderer methods ===
	// =======================

	@Override
	public void renderOrderListTable(LinearLayout orderListTableLayout, ITableCursor cursor, ItemSelectedListener listener,
			int firstVisiblePosition, int top)
	{
		// full render of contained order list

		// fetch rows from cursor
		ArrayList<Row> rowsFromCursor = getRowsFromCursor(cursor);
		// Read before the adapter is replaced below, because the value comes from the previous
		// adapter; it is 0 on the first render.
		int prevSelectedIndex = getCurrentSelection();
		// A selection past the new list's end falls back to the first row, e.g. old index 5 with 3
		// rows becomes 0; with a null row list the index is kept.
		if (rowsFromCursor != null && prevSelectedIndex >= rowsFromCursor.size()) prevSelectedIndex = 0;

		// create new empty listVieuw
		ListView lv = createListView();
		// A fresh ListView is added to the given layout on every call.
		orderListTableLayout.addView(lv);

		// attach adapter to listview
		adapter = createOrderListAdapter(rowsFromCursor, prevSelectedIndex);
		lv.setAdapter(adapter);
		// Places row firstVisiblePosition top pixels below the list's top edge, restoring the
		// earlier scroll.
		lv.setSelectionFromTop(firstVisiblePosition, top);
	}

	/**
	 * A null cursor gives null rows, which the adapter stores as they are.
	 */
	private ArrayList<Row> getRowsFromCursor(ITableCursor cursor) {
		if (cursor != null) {
			return cursor.getOrderList();
		} else {
			return null;
		}
	}

	private int getCurrentSelection() {
		if (adapter != null) {
			return adapter.currentSelectedItemIndex;
		} else {
			return 0;
		}
	}

	/**
	 * Replaced on every render; the selection methods below read it, so they need at least one
	 * render first.
	 */
	OrderListAdapter adapter;

	private OrderListAdapter createOrderListAdapter(ArrayList<Row> data, int currentSelected) {
		// The adapter's selection callback is routed to onOrderListTableRowSelected.
		return new OrderListAdapter(data, context, kolMinusCalback, kolPlusCallback, new ItemSelectedListener() {
			@Override
			public void onItemSelected() {
				onOrderListTableRowSelected();
			}
		}, currentSelected);
	}

	private ListView createListView() {
		ListView lv = new ListView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		params.setMargins(20, 5, 20, 5);
		lv.setLayoutParams(params);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setBackgroundColor(GGlobals.NEARLYWHITE);
		return lv;
	}

	@Override
	public void onOrderListTableRowSelected() {

	}

	@Override
	public int getSelectedOrderIndex() {
		// Reports the adapter position plus one, e.g. selected position 0 gives 1.
		return adapter.currentSelectedItemIndex + 1;
	}

	@Override
	public void selectRowZeroTable() {
		// Changes only the stored index; row views already drawn keep their current highlight.
		adapter.currentSelectedItemIndex = 0;
	}

	@Override
	public Integer[] getOrderIndicesArray() {
		// Single-element array with the same plus-one value as getSelectedOrderIndex.
		return new Integer[]{adapter.currentSelectedItemIndex + 1};
	}
}
