/*
 * Carries the result of a check for unfiscalized orders: either the lists of unfiscalized and
 * overdue orders, or the exception that stopped the check, in which case both lists are null.
 */
package si.valrinia.POS_local.background.background_fiscalization;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

public class FiscalizationEvent {
	public List<OrderViewModel> unfiscallized;

	public List<OrderViewModel> overdue;

	public Exception error;


	public FiscalizationEvent(List<OrderViewModel> unfiscallizedInvoices, List<OrderViewModel> overdueInvoices) {
		this.unfiscallized = unfiscallizedInvoices;
		this.overdue = overdueInvoices;
	}

	public FiscalizationEvent(Exception e) {
		this.error = e;
	}
}
