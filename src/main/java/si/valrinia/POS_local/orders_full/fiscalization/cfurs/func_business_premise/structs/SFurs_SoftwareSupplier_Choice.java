/*
 * Picks which child SFurs_SoftwareSupplier writes: a tax number or a foreign name.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

public enum SFurs_SoftwareSupplier_Choice {
    TaxNumber,
    NameForeign
}
