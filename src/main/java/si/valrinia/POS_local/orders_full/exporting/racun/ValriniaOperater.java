/*
 * Holds the username and tax number of the issuing operator, which RacunExporter.create fills in
 * and nests in HrvoslogParameters.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

class ValriniaOperater {
    private String username;
    private String taxnum;

    public String getUsername() {
        return this.username;
    }
    public String getTaxnum() {
        return this.taxnum;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public void setTaxnum(String taxnum) {
        this.taxnum = taxnum;
    }
}
