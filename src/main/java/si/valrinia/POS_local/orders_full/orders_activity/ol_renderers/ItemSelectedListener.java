/*
 * Single-method callback that OrderListRenderer calls from its results displayer's Callable.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers;

public interface ItemSelectedListener {
    void onItemSelected();
}
