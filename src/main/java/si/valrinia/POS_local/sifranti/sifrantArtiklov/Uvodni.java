/*
 * Holds three mutable values (a text, a Boolean flag and a second string) that the constructor
 * sets together and clear resets to the same empty-string and false defaults the fields start
 * with.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

public class Uvodni {
    String uvodniText = "";
    Boolean chSI = false;
    String txtDavcnaSt = "";

    public Uvodni(String text, Boolean chSI_, String digDavcna) {
        this.uvodniText = text;
        this.chSI = chSI_;
        this.txtDavcnaSt = digDavcna;
    }

    public void clear(){
        this.uvodniText = "";
        this.chSI = false;
        this.txtDavcnaSt = "";
    }

    public String getText() {
        return uvodniText;
    }

    public void setText(String text) {
        this.uvodniText = text;
    }

    /**
     * Returns the boxed Boolean, which is null if null was passed in.
     */
    public Boolean isSI() {
        return chSI;
    }

    public void setChSI(Boolean chSI) {
        this.chSI = chSI;
    }

    public String getTxtDavcnaSt() {
        return txtDavcnaSt;
    }

    public void setTxtDavcnaSt(String txtDavcnaSt) {
        this.txtDavcnaSt = txtDavcnaSt;
    }
}
