/*
 * Holds a payment method for export: its external identifier and its name, each set through a
 * setter.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

class NacinPlacila {
    private String externalId;
    private String name;

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
    public void setName(String name) {
        this.name = name;
    }
}
