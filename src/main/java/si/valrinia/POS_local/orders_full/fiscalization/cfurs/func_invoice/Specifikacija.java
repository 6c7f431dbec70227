/*
 * Mutable holder for one order line's amount, classification code and tax rate. Grouping sums the
 * amount for each (davek, razvrstitev) pair before the tax calculation reads the totals.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

class Specifikacija
{
    //Data
    private double znesek;
    /**
     * Codes 0, 1, 2 and 4 are bucketed without checking davek, and -1 stands for an empty source
     * value.
     */
    private int razvrstitev;
    private double davek;

    public Specifikacija(double znesek, int razvrstitev, double davek)
    {
        this.znesek = znesek;
        this.razvrstitev = razvrstitev;
        this.davek = davek;
    }

    public double getZnesek() {
        return znesek;
    }

    public void setZnesek(double znesek) {
        this.znesek = znesek;
    }

    public int getRazvrstitev() {
        return razvrstitev;
    }

    public void setRazvrstitev(int razvrstitev) {
        this.razvrstitev = razvrstitev;
    }

    public double getDavek() {
        return davek;
    }

    public void setDavek(double davek) {
        this.davek = davek;
    }
}
