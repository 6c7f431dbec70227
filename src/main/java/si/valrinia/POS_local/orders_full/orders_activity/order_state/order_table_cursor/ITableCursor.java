/*
 * Adds to the order-list operations the table an order belongs to, its current OrderList, a reset,
 * and the partner attached to the table.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.IOrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;

public interface ITableCursor extends IOrderList {
    public void clearOrderList();
    public int getTableIndex();
    public OrderList getCurrentOrderList();
    public void setPartner(Partner partner);
    public Partner getPartner();
}
