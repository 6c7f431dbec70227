/*
 * Contract for drawing an order list into a layout, tracking the selected order as a 1-based index
 * and handing back the selected indices.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers;

import android.widget.LinearLayout;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public interface IOrderListRenderer {
	void renderOrderListTable(LinearLayout parent, ITableCursor cursor, ItemSelectedListener itemSelectedListener, int firstVisiblePosition, int top);
	void onOrderListTableRowSelected();

	int getSelectedOrderIndex();
	void selectRowZeroTable();
	Integer[] getOrderIndicesArray();
}
