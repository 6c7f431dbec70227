/*
 * Callback taking one int offset, passed on for quantity buttons.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

public interface OnKolicinaButtonClicked {
	void onKolicinaClicked(int offset);
}
