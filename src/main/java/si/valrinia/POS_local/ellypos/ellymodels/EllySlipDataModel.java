/*
 * Pairs the original slip with its copy.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

public class EllySlipDataModel {
    private EllySlipModel copy;
    private EllySlipModel original;
    /**
     * Takes original first and copy second, the reverse of the field declaration order.
     */
    public EllySlipDataModel(EllySlipModel original, EllySlipModel copy){
        this.setOriginal(original);
        this.setCopy(copy);
    }
    public EllySlipModel getOriginal() {
        return original;
    }
    public void setOriginal(EllySlipModel value) {
        this.original = value;
    }
    public EllySlipModel getCopy() {
        return copy;
    }

    public void setCopy(EllySlipModel value) {
        this.copy = value;
    }
}
