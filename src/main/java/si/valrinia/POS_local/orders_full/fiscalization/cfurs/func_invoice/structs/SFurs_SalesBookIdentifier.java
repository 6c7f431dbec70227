/*
 * Declares an empty class with no fields or methods of its own.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

public class SFurs_SalesBookIdentifier {

}
