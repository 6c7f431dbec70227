/*
 * Slip text in narrow and wide forms, with getters only; nothing here sets the fields.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

public class EllySlipModel {
    private String textDataNarrow;
    private String textDataWide;

    public String getTextDataNarrow() {
        return textDataNarrow;
    }

    public String getTextDataWide() {
        return textDataWide;
    }
}
