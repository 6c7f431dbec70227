/*
 * Selects which payload variant an invoice request carries and writes out.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

public enum SFurs_InvoiceRequest_Choice {
	Invoice, SalesBookInvoice;
}
