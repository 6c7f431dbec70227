/*
 * Holds a summed amount, a tax value and an integer classification. Only the sum can be changed
 * after construction, and toString prints all three values with the tax value in single quotes.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

class GroupedData {
    private double sumOfZnesek;
    private double davek;
    private int razvrstitev;

    public GroupedData(double sumOfZnesek, double davek, int razvrstitev) {
        this.sumOfZnesek = sumOfZnesek;
        this.davek = davek;
        this.razvrstitev = razvrstitev;
    }

    public double getSumOfZnesek() {
        return sumOfZnesek;
    }

    public void setSumOfZnesek(double sumOfZnesek) {
        this.sumOfZnesek = sumOfZnesek;
    }


    public double getDavek() {
        return davek;
    }



    public int getRazvrstitev() {
        return razvrstitev;
    }

    @Override
    public String toString() {
        return "GroupedData{" +
                "sumOfZnesek=" + sumOfZnesek +
                ", davek='" + davek + '\'' +
                ", razvrstitev=" + razvrstitev +
                '}';
    }
}
