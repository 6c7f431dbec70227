/*
 * Holds one order or invoice record whose fields map to JSON keys through Gson's @SerializedName.
 * Besides the order data it carries fiscal values (zoi, eor, qrcode, invoice number), storno
 * flags, a copy counter and the issuer's username and tax number. Two fields are stored in a
 * different form from what their accessors show. The XML request and response are kept
 * Base64-encoded and decoded on read, and the date is kept as "yyyy-MM-dd HH:mm:ss" text and
 * parsed into a Date on demand. deepCopy gives a copy whose row list, header row and partner are
 * duplicated through their own deepCopy methods.
 */
package si.valrinia.POS_local.common;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderViewModel {

    private Integer id;

    public String getBusinessPremiseId() {
        return businessPremiseId;
    }

    public void setBusinessPremiseId(String businessPremiseId) {
        this.businessPremiseId = businessPremiseId;
    }

    @SerializedName("businessPremiseId")
    String businessPremiseId = "";

    public String getElectronicDeviceId() {
        return electronicDeviceId;
    }

    public void setElectronicDeviceId(String electronicDeviceId) {
        this.electronicDeviceId = electronicDeviceId;
    }

    @SerializedName("electronicDeviceId")
    String electronicDeviceId = "";

    @SerializedName("originalOfStorno_InvoiceNumber")
    String originalOfStorno_InvoiceNumber;

    @SerializedName("isStornoed")
    boolean isStornoed;

    @SerializedName("isStorno")
    boolean isStorno;

    /**
     * Null until first counted; increaseStevilkaKopije treats null as zero.
     */
    @SerializedName("stevilkaKopije")
    Integer stevilkaKopije;




    @SerializedName("zoi")
    String zoi;

    @SerializedName("eor")
    String eor;


    @SerializedName("qrcode")
    String qrcode;

    @SerializedName("invoiceNumber")
    String invoiceNumber;

    @SerializedName("paymentMethod")
    String paymentMethod;
    @SerializedName("xmlFursRequest")
    String xmlFursRequest;
    @SerializedName("xmlFursResponse")
    String xmlFursResponse;

    @SerializedName("izstavljalecUsername")
    String izstavljalecUsername;
    @SerializedName("izstavljalecTaxnum")
    String izstavljalecTaxnum;

    @SerializedName("buyer")
    String buyer;
    @SerializedName("comment")
    String comment;
    @SerializedName("date")
    String date;
    @SerializedName("content")
    String content;
    @SerializedName("total")
    String total;
    @SerializedName("exported")
    boolean exported;


    /**
     * deepCopy copies these rows one by one, so a copy's rows can be edited without changing the
     * original's.
     */
    @SerializedName("originalOrderList")
    ArrayList<Row> originalOrderList;

    @SerializedName("originalHeaderRow")
    Row originalHeaderRow;

    @SerializedName("originalPartner")
    Partner originalPartner;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOriginalOfStorno_InvoiceNumber() {
        return originalOfStorno_InvoiceNumber;
    }

    public void setOriginalOfStorno_InvoiceNumber(String originalOfStorno_InvoiceNumber) {
        this.originalOfStorno_InvoiceNumber = originalOfStorno_InvoiceNumber;
    }

    public boolean getIsStornoed() {
        return isStornoed;
    }

    public void setIsStornoed(boolean isStornoed) {
        this.isStornoed = isStornoed;
    }


    public boolean getIsStornoInvoice() {
        return isStorno;
    }

    public void setIsStornoInvoice(boolean isStorno) {
        this.isStorno = isStorno;
    }

    public Integer getStevilkaKopije() {
        return stevilkaKopije;
    }

    /**
     * A null counter is first set to 0, so the first call yields 1 and later calls yield 2, 3 and
     * so on. resetStevilkaKopije sets it back to 0, not null.
     */
    public void increaseStevilkaKopije() {
        if (stevilkaKopije == null) stevilkaKopije = 0;
        stevilkaKopije++;
    }

    public void resetStevilkaKopije() {
        stevilkaKopije = 0;
    }


    public String getZoi() {
        return zoi;
    }

    public void setZoi(String zoi) {
        this.zoi = zoi;
    }

    public String getEor() {
        return eor;
    }

    public void setEor(String eor) {
        this.eor = eor;
    }

    public String getQrCode() {
        return qrcode;
    }

    public void setQrCode(String qrCode) {
        this.qrcode = qrCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Reverses setXmlFursRequest: it decodes the stored Base64 and builds a String with the
     * platform default charset, the same one getBytes used when encoding. The field must already
     * hold Base64 text, from the setter or from JSON.
     */
    public String getXmlFursRequest() {
        byte[] data = Base64.decode(xmlFursRequest, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Encodes the XML to Base64 before storing it, so JSON output and deepCopy carry the encoded
     * form. With Base64.DEFAULT the stored text is broken into lines of 76 characters, and the
     * getter's decode reads it back unchanged.
     */
    public void setXmlFursRequest(String xmlFursRequest) {
        xmlFursRequest = Base64.encodeToString(xmlFursRequest.getBytes(), Base64.DEFAULT);
        this.xmlFursRequest = xmlFursRequest;
    }

    public String getXmlFursResponse() {
        byte[] data = Base64.decode(xmlFursResponse, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Same encoding as setXmlFursRequest, applied to the response XML.
     */
    public void setXmlFursResponse(String xmlFursResponse) {


        xmlFursResponse = Base64.encodeToString(xmlFursResponse.getBytes(), Base64.DEFAULT);
        this.xmlFursResponse = xmlFursResponse;
    }


    public String getIzstavljalecUsername() {
        return izstavljalecUsername;
    }

    public void setIzstavljalecUsername(String izstavljalecUsername) {
        this.izstavljalecUsername = izstavljalecUsername;
    }

    public String getIzstavljalecTaxnum() {
        return izstavljalecTaxnum;
    }

    public void setIzstavljalecTaxnum(String izstavljalecTaxnum) {
        this.izstavljalecTaxnum = izstavljalecTaxnum;
    }


    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBuyer() {
        return buyer;
    }


    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Parses the stored text with the pattern the setters use. Any failure, including malformed
     * text or a null field, is rethrown as an unchecked RuntimeException that carries only the
     * original message. Callers therefore need no checked handling, but they do not get the
     * original exception type.
     */
    public Date getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse(this.date);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        return date;
    }

    public String getDateString() {
        return this.date;
    }

    public void setDateString(String orderDateString) throws ParseException {
        //The parse result is not used; it only validates the date and throws ParseException if invalid
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.parse(orderDateString);
        // Reached only when parsing succeeded, so a rejected string leaves the previous value in
        // place. SimpleDateFormat is lenient by default, so out-of-range fields such as month 13
        // roll over instead of failing.
        this.date = orderDateString;

    }

    /**
     * Formats in the device's default time zone, the same zone getDate parses in. setDate followed
     * by getDate therefore returns the same instant to the second, with milliseconds dropped.
     */
    public void setDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.date = format.format(date);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public boolean getExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public ArrayList<Row> getOriginalOrderList() {
        return originalOrderList;
    }

    public void setOriginalOrderList(ArrayList<Row> originalOrderList) {
        this.originalOrderList = originalOrderList;
    }

    public Row getOriginalHeaderRow() {
        return originalHeaderRow;
    }

    public void setOriginalHeaderRow(Row originalHeaderRow) {
        this.originalHeaderRow = originalHeaderRow;
    }

    public Partner getOriginalPartner() {
        return originalPartner;
    }

    public void setOriginalPartner(Partner originalPartner) {
        this.originalPartner = originalPartner;
    }

    /**
     * Strings and boxed values are shared because they are immutable. The original's rows, header
     * row and partner are copied through their own deepCopy, so changes to them on the copy do not
     * reach the original. A null list or row stays null on the copy rather than becoming empty.
     */
    public OrderViewModel deepCopy() {
        OrderViewModel copy = new OrderViewModel();

        copy.id = id;
        copy.buyer = buyer;
        copy.comment = comment;
        copy.date = date;
        copy.content = content;
        copy.total = total;
        copy.exported = exported;
        copy.izstavljalecUsername = izstavljalecUsername;
        copy.izstavljalecTaxnum = izstavljalecTaxnum;
        copy.zoi = zoi;
        copy.eor = eor;
        copy.qrcode = qrcode;
        copy.invoiceNumber = invoiceNumber;
        copy.paymentMethod = paymentMethod;
        copy.xmlFursRequest = xmlFursRequest;
        copy.xmlFursResponse = xmlFursResponse;
        copy.stevilkaKopije = stevilkaKopije;
        copy.isStorno = isStorno;
        copy.isStornoed = isStornoed;

        if (originalOrderList != null) {
            copy.originalOrderList = new ArrayList<>();
            for (Row r : originalOrderList) {
                copy.originalOrderList.add(r.deepCopy());
            }
        }

        if (originalHeaderRow != null) copy.originalHeaderRow = originalHeaderRow.deepCopy();
        if (originalPartner != null) copy.originalPartner = originalPartner.deepCopy();

        copy.businessPremiseId = businessPremiseId;
        copy.electronicDeviceId = electronicDeviceId;

        copy.originalOfStorno_InvoiceNumber = originalOfStorno_InvoiceNumber;

        // The signature Bitmap is assigned by reference, so the copy and the original hold the
        // same bitmap object.
        copy.signature = signature;
        copy.ellySlip = ellySlip;
        copy.uvodniTekst = uvodniTekst;
        copy.txtDavcnaSt = txtDavcnaSt;
        copy.isSI = isSI;

        return copy;
    }

    private Bitmap signature;

    public Bitmap getSignature() {
        return signature;
    }

    /**
     * Compresses the signature to PNG and Base64-encodes the bytes; the quality value 100 has no
     * effect because PNG is lossless. The signature must be set, since compress is called on it
     * directly.
     */
    public String getSignatureBase64() {
        ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
        signature.compress(Bitmap.CompressFormat.PNG, 100, bYtE);
        return Base64.encodeToString(bYtE.toByteArray(), Base64.DEFAULT);
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    @SerializedName("ellySlip")
    private String ellySlip;

    public String getEllySlip() {
        return ellySlip;
    }

    public void setEllySlip(String ellySlip) {
        this.ellySlip = ellySlip;
    }

    @SerializedName("uvodniTekst")
    private String uvodniTekst;

    public String getUvodniTekst() {
        return uvodniTekst;
    }

    public void setUvodniTekst(String uvodniTekst) {
        this.uvodniTekst = uvodniTekst;
    }

    /**
     * Starts as "", and isSI starts as false; deepCopy carries both over.
     */
    String txtDavcnaSt = "";

    public String getTxtDavcnaSt(){
        return this.txtDavcnaSt;
    }
    public void setTxtDavcnaSt(String txtDavcnaSt){
        this.txtDavcnaSt = txtDavcnaSt;
    }

    Boolean isSI = false;

    public Boolean getIsSI() {
        return isSI;
    }

    public void setIsSI(Boolean SI) {
        isSI = SI;
    }
}
