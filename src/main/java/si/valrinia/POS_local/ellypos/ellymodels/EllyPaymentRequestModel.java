/*
 * Carries the fields of a payment request: identifiers, currency, amount, gratuity, provider, slip
 * format, a deadline, operator, item list and callback endpoints. Money values are kept as
 * strings, so no rounding or number formatting happens here; whatever string is set is kept as
 * given. The object has no behaviour beyond defaulting the slip format and storing what it is
 * given.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

import java.util.Date;
import java.util.List;

public class EllyPaymentRequestModel {
    private String ecrTransactionId;
    private String referenceNo;
    private String terminalId;
    private String currency;
    /**
     * Stored as text; no check is made that it holds a number.
     */
    private String amount;
    private String gratuity;
    private String paymentProvider;

    /**
     * TEXT after the no-argument constructor, otherwise whatever the full constructor receives,
     * including null.
     */
    private EllySlipFormatEnum slipFormat;

    private Date mustAcceptBy;

    private String operatorId;
    /**
     * The list reference is stored as given, so later changes to that list are seen through
     * getItems.
     */
    private List<EllyItemModel> items;
    private EllyCallbackModel callback;


    /**
     * Every field except slipFormat is left null.
     */
    public EllyPaymentRequestModel(){
        slipFormat = EllySlipFormatEnum.TEXT;
    }
    /**
     * Every argument goes through its setter, so any check later added to a setter also applies
     * here. Passing a null slipFormat overrides the TEXT default that the other constructor sets.
     */
    public EllyPaymentRequestModel(String ecrTransactionId, String referenceNo, String terminalId, String currency, String amount, String gratuity, String paymentProvider, EllySlipFormatEnum slipFormat, Date mustAcceptBy, String operatorId, List<EllyItemModel> items, EllyCallbackModel callback) {
        this.setEcrTransactionId(ecrTransactionId);
        this.setReferenceNo(referenceNo);
        this.setTerminalId(terminalId);
        this.setCurrency(currency);
        this.setAmount(amount);
        this.setGratuity(gratuity);
        this.setPaymentProvider(paymentProvider);
        this.setSlipFormat(slipFormat);
        this.setMustAcceptBy(mustAcceptBy);
        this.setOperatorId(operatorId);
        this.setItems(items);
        this.setCallback(callback);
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

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public EllySlipFormatEnum getSlipFormat() {
        return slipFormat;
    }

    public void setSlipFormat(EllySlipFormatEnum slipFormat) {
        this.slipFormat = slipFormat;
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

    public List<EllyItemModel> getItems() {
        return items;
    }

    public void setItems(List<EllyItemModel> items) {
        this.items = items;
    }

    public EllyCallbackModel getCallback() {
        return callback;
    }

    public void setCallback(EllyCallbackModel callback) {
        this.callback = callback;
    }

}
