/*
 * Draws order rows into a table through CodeListResultsDisplayer, then wraps the table in a scroll
 * view with 20-pixel margins and a rounded light background added to the given parent. Selection
 * is tracked as 1-based order indices: the table's 0-based selected row plus one, or -1 when the
 * lookup fails. Every selection method walks the view tree built by renderOrderListTable, so that
 * method must run first. getOrderIndicesArray drains the tracked set.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllTable;

public class OrderListRenderer implements IOrderListRenderer {
	/**
	 * Holds 1-based indices and at most one entry, because each add is preceded by clear.
	 */
	HashSet<Integer> selectedOrderIndices;
	Context context;
	ITableCursor orderCursor;
	CodeListResultsDisplayer dynamicResultsDisplayer;
	HorizontalScrollView horizontalScrollView;

	static final String TAG = "OrderListRenderer";
	public OrderListRenderer(Context context) {
		if(context == null)
			throw new IllegalArgumentException("context must not be null");

		this.context = context;
		selectedOrderIndices = new HashSet<>();
	}


	@Override
	public void renderOrderListTable(LinearLayout parent, ITableCursor cursor, final ItemSelectedListener itemSelectedListener, int firstVisiblePosition, int top) {
		// Each render creates a new displayer whose Callable forwards to the listener and returns
		// 0.
		dynamicResultsDisplayer = new CodeListResultsDisplayer(true, context, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				itemSelectedListener.onItemSelected();
				return 0;
			}
		});

		// A null cursor passes null as the row list to fillTable.
		if(cursor != null) {
			ArrayList<Row> orderList = cursor.getOrderList();
			horizontalScrollView = dynamicResultsDisplayer.fillTable(
					orderList,
					GGlobals.sifrantArtiklovHeaderRow,
					EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths
			);
		} else {
			horizontalScrollView = dynamicResultsDisplayer.fillTable(null, GGlobals.sifrantArtiklovHeaderRow, EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths);
		}

		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(20, 20, 20, 20);
		horizontalScrollView.setLayoutParams(params);
		horizontalScrollView.setBackgroundColor(Color.parseColor("#f4f4f7"));


		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(10f);
		gradientDrawable.setColor(Color.parseColor("#f4f4f7"));
		horizontalScrollView.setBackground(gradientDrawable);

		// Every call adds another view to parent and repoints horizontalScrollView to it, so later
		// lookups use the newest table.
		parent.addView(horizontalScrollView);
	}

	public void onOrderListTableRowSelected() {
		int selectedOrderIndex = getSelectedOrderIndex();

		// Selecting the already-tracked order toggles it off. For example, with table row 2
		// selected the index is 3; if 3 is tracked, row 2 is unselected and 3 is removed.
		if(selectedOrderIndices.contains(selectedOrderIndex)) {
			DllTable ordersTable = getRenderedOrdersTable();
			ordersTable.unselectRow(selectedOrderIndex - 1);
			selectedOrderIndices.remove(selectedOrderIndex);
			Log.d(TAG, "Unselected order " +  selectedOrderIndex);
		} else {
			// A failed lookup (-1) or a table index of -1 (which gives 0) is not stored, and the
			// set is left as it was.
			if(selectedOrderIndex > 0) {
				selectedOrderIndices.clear();
				selectedOrderIndices.add(selectedOrderIndex);
			}
			Log.d(TAG, "Selected order " +  selectedOrderIndex);
		}

		String consoleStr = "";
		for (Integer i : selectedOrderIndices) {
			consoleStr += i + " ";
		}
		Log.d(TAG, "Selected items: " + consoleStr);
	}

	@Override
	public int getSelectedOrderIndex() {
		int selectedRowIndex = 0;
		try {
			// Any exception yields -1. This includes the case before the first render, when
			// horizontalScrollView is null.
			selectedRowIndex = getRenderedOrdersTable().getSelectedRowIndex();
		} catch(Exception e) {
			return -1;
		}
		return selectedRowIndex + 1;
	}


	@Override
	public void selectRowZeroTable() {
		// Unlike getSelectedOrderIndex, this call is not guarded and throws if nothing has been
		// rendered yet.
		getRenderedOrdersTable().selectRow(0);
	}

	// the data table sits inside the scroll view that is the second child of the outer table
	private DllTable getRenderedOrdersTable() {
		// Each cast throws ClassCastException if the displayer builds a different view hierarchy.
		return
				(DllTable)
						((ScrollView)
								((DllTable) horizontalScrollView.getChildAt(0))
										.getChildAt(1))
								.getChildAt(0);
	}

	@Override
	public Integer[] getOrderIndicesArray() {
		// The set is replaced after copying, so a second call without a new selection returns an
		// empty array.
		Integer[] indices = selectedOrderIndices.toArray(new Integer[selectedOrderIndices.size()]);
		selectedOrderIndices = new HashSet<>();
		// Indices are returned in descending order, for example {2, 5} becomes [5, 2].
		Arrays.sort(indices, Collections.reverseOrder());
		return indices;
	}
}
