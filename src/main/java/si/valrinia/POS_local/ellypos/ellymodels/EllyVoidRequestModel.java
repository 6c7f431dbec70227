/*
 * Holds a slip format, a transaction id and a deadline for a void request.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

import java.util.Date;

/**
 * There is no explicit constructor, so a new instance has every field null; unlike the payment
 * request, slipFormat is not defaulted to TEXT.
 */
public class EllyVoidRequestModel {
    private EllySlipFormatEnum slipFormat;
    private String ecrTransactionId;
    private Date mustAcceptBy;

    public EllySlipFormatEnum getSlipFormat() {
        return slipFormat;
    }

    public void setSlipFormat(EllySlipFormatEnum value) {
        this.slipFormat = value;
    }

    public String getEcrTransactionId() {
        return ecrTransactionId;
    }

    public void setEcrTransactionId(String value) {
        this.ecrTransactionId = value;
    }

    public Date getMustAcceptBy() {
        return mustAcceptBy;
    }

    public void setMustAcceptBy(Date value) {
        this.mustAcceptBy = value;
    }
}
