/*
 * Carries a payment result. It repeats the request's identifiers, amounts, provider, deadline,
 * operator and callback, and adds a transaction id, a status string, a failure reason, the slip
 * pair and the card brand. Status and failure reason are plain strings with no set of allowed
 * values here. The object holds data only and does no parsing or checks.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

import java.util.Date;

public class EllyPaymentResponseModel {
    private String ecrTransactionId;
    private String referenceNo;
    private String terminalId;
    private String transactionId;
    private String currency;
    private String amount;
    private String gratuity;
    /**
     * Free-form text; no value is checked or normalised in this class.
     */
    private String status;
    private String failureReason;
    /**
     * Holds the original and the copy of the slip together, or null when no slip was set.
     */
    private EllySlipDataModel slip;
    private String paymentProvider;
    private String cardBrand;
    private Date mustAcceptBy;
    private String operatorId;
    private EllyCallbackModel callback;

    /**
     * Protected, so only subclasses and code in this package can create an empty instance, with
     * every field null.
     */
    protected EllyPaymentResponseModel() { }

    /**
     * Assigns fields directly instead of through the setters, so setter logic would not run for
     * values passed here. Every argument may be null.
     */
    public EllyPaymentResponseModel(String ecrTransactionId, String referenceNo, String terminalId,
            String transactionId, String currency, String amount, String gratuity, String status,
            String failureReason, EllySlipDataModel slip, String paymentProvider, String cardBrand,
            Date mustAcceptBy, String operatorId, EllyCallbackModel callback) {
        this.ecrTransactionId = ecrTransactionId;
        this.referenceNo = referenceNo;
        this.terminalId = terminalId;
        this.transactionId = transactionId;
        this.currency = currency;
        this.amount = amount;
        this.gratuity = gratuity;
        this.status = status;
        this.failureReason = failureReason;
        this.slip = slip;
        this.paymentProvider = paymentProvider;
        this.cardBrand = cardBrand;
        this.mustAcceptBy = mustAcceptBy;
        this.operatorId = operatorId;
        this.callback = callback;
    }

    public String getEcrTransactionId() {
        return ecrTransactionId;
    }

    public void setEcrTransactionId(String ecrTransactionId) {
        this.ecrTransactionId = ecrTransactionId;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGratuity() {
        return gratuity;
    }

    public void setGratuity(String gratuity) {
        this.gratuity = gratuity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public EllySlipDataModel getSlip() {
        return slip;
    }

    public void setSlip(EllySlipDataModel slip) {
        this.slip = slip;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public Date getMustAcceptBy() {
        return mustAcceptBy;
    }

    public void setMustAcceptBy(Date mustAcceptBy) {
        this.mustAcceptBy = mustAcceptBy;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public EllyCallbackModel getCallback() {
        return callback;
    }

    public void setCallback(EllyCallbackModel callback) {
        this.callback = callback;
    }
}
