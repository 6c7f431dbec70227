/*
 * Fiscalizes a real order held in an OrderViewModel and writes the outcome back into it. doIt
 * validates the order, totals it by tax class and signs the ZOI. On the first attempt it stores
 * the ZOI and QR text on the order, and on a retry it insists they match. It then builds and sends
 * the invoice request and copies the request XML, the response XML and the returned unique invoice
 * id into the order. regular sends no reference invoices and doWithReference supplies one pointing
 * at an earlier order, while the result field carries the send outcome to
 * setResultToOrderViewModel.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_QRCode;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ReferenceInvoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ReferenceInvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;

public class InvoiceFoReal {
    /**
     * Passed straight to CFurs as its first constructor argument.
     */
    boolean isProduction;
    private String companyTaxnum;
    private String businessPremiseId;
    private String electronicDeviceId;
    /**
     * Called once, and only when the ZOI is first stored on the order. This happens before the
     * request is sent, so the caller can persist the ZOI even if sending then fails.
     */
    Consumer<String> onZOICalculated;
    /**
     * Set by doIt after the reply arrives and read by setResultToOrderViewModel, so it must be
     * assigned before that call.
     */
    public SFurs_Invoice_Context result;

    public InvoiceFoReal(boolean isProduction, String companyTaxnum, String businessPremiseId, String electronicDeviceId, Consumer<String> onZOICalculated) {
        this.isProduction = isProduction;
        this.companyTaxnum = companyTaxnum;
        this.businessPremiseId = businessPremiseId;
        this.electronicDeviceId = electronicDeviceId;
        this.onZOICalculated = onZOICalculated;
    }

    public void regular( Context context, OrderViewModel calculatedOrderViewModel) throws Exception
    {
        // The callable returns null, so the request carries a null reference-invoice list.
        doIt(context, calculatedOrderViewModel,  () -> null);
    }

    public void doWithReference(Context context, OrderViewModel calculatedOrderViewModel, OrderViewModel referencedOrderViewModel) throws Exception
    {
        // Evaluated only when the request is built, after the ZOI has been stored and the callback
        // has run, so a bad referenced order fails after those side effects.
        doIt(context, calculatedOrderViewModel,  () -> {
            List<SFurs_ReferenceInvoice> refInvoiceList;
            refInvoiceList = new ArrayList<>();
            // The reference pairs this instance's premise and device ids with the referenced
            // order's invoice number and date.
            refInvoiceList.add(new SFurs_ReferenceInvoice(
                    new SFurs_ReferenceInvoiceIdentifier(
                            businessPremiseId,
                            electronicDeviceId,
                            referencedOrderViewModel.getInvoiceNumber()
                    ),
                    referencedOrderViewModel.getDate()
            ));
            return refInvoiceList;
        });
    }




    /**
     * The checks run in order and the first failing one throws. A non-empty unique invoice id
     * means the order was already fiscalized; then come a missing date, a null or empty invoice
     * number and a null or empty issuer tax number.
     */
    public void checkValid(OrderViewModel calculatedOrderViewModel)throws Exception{
        if(((calculatedOrderViewModel.getEor() != null)) && ( !calculatedOrderViewModel.getEor().equals("") ))  throw new Exception("Ne morem fiskalizirati računa, ki je bil že fiskaliziran");
        if(calculatedOrderViewModel.getDate() == null) throw new Exception("Ne morem fiskalizirati računa, ki je brez datuma.");
        if((calculatedOrderViewModel.getInvoiceNumber() == null  ) || ( calculatedOrderViewModel.getInvoiceNumber().equals("") )) throw new Exception("Ne morem fiskalizirati računa, ki nima številke.");
        if((calculatedOrderViewModel.getIzstavljalecTaxnum() == null) ||  ( calculatedOrderViewModel.getIzstavljalecTaxnum().equals("") )) throw new Exception("Ne morem fiskalizirati računa, ki nima izstavljalca");
    }



    public void doIt( Context context, OrderViewModel calculatedOrderViewModel, Callable<List<SFurs_ReferenceInvoice>> referenceInvoiceSource) throws Exception {

        // Validation comes before any signing or network work, so a rejected order is left
        // unchanged.
        checkValid(calculatedOrderViewModel);

        // 1. Init Furs with certificate
        CFurs furs = new CFurs(
                isProduction,
                PersistedFiscallizationCertificate.getInstance());
        CFurs_Invoice furs_invoice = new CFurs_Invoice(furs, context);

        // 2, Prepare data
        TotalPrice_ByTaxClass_OrderViewModel takePriceByTax = new TotalPrice_ByTaxClass_OrderViewModel();
        SFurs_TaxesPerSeller singleStatsPerSeller = takePriceByTax.Execute(calculatedOrderViewModel);
        // The total is tax plus net over all groups, so 7.65 of tax and 34.77 net give 42.42. This
        // value feeds the ZOI and the invoice amounts.
        double total = TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(singleStatsPerSeller) + TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(singleStatsPerSeller);

        List<SFurs_TaxesPerSeller> tax;

        // Only a registered taxpayer, according to the persisted "fiscalization" record, sends the
        // computed groups; others send one empty group. The total above still comes from the
        // computed groups in both cases.
        if(GPersistentFursData.Get("fiscalization").isDavcniZavezanec()){
            tax = new ArrayList(Collections.singletonList(singleStatsPerSeller));
        }else{
            tax = new ArrayList(Collections.singletonList(new SFurs_TaxesPerSeller()));
        }


        SFurs_ZOI zoi = new SFurs_ZOI(
                companyTaxnum, // ddv identifier | null
                calculatedOrderViewModel.getDate(),
                calculatedOrderViewModel.getInvoiceNumber(), // invoice number
                businessPremiseId, // business premise, poslovaln enota
                electronicDeviceId, // naprava
                total // vkljucno z 22%
        );

        // 2.1, Calculate ZOI
        String zoiEncoded = furs_invoice.calculateZOI(zoi);
        // On the first attempt the QR text and the ZOI are stored on the order. Later attempts
        // recompute the ZOI and throw if it differs, which catches order data that changed since
        // the first attempt.
        if(((calculatedOrderViewModel.getZoi() == null) || (calculatedOrderViewModel.getZoi().equals("")))){
            calculatedOrderViewModel.setQrCode(new SFurs_QRCode(
                    zoiEncoded, // zoi
                    companyTaxnum, // FURS tax number
                    zoi.getInvoice_date()
            ).getQRCodeText());
            calculatedOrderViewModel.setZoi(zoiEncoded);
            // Fires before sending, so the stored ZOI survives a failed send.
            onZOICalculated.accept(zoiEncoded);
        }else{
            if(!calculatedOrderViewModel.getZoi().equals(zoiEncoded)){
                throw new Exception("Kritična napaka! Postavke računa so se spremenile po tem ko je bil kreiran! (ZOI ni isti kot prej)");
            }
        }




        // 2.3, create
        SFurs_InvoiceRequest request = new SFurs_InvoiceRequest(
            new SFurs_Header(),
            new SFurs_Invoice(
                    companyTaxnum, // ddv identifier | null
                    zoi.getInvoice_date(), // invoice date
                    "B",
                    new SFurs_InvoiceIdentifier(
                            zoi.getBusiness_premise_id(),
                            zoi.getElectronic_device_id(),
                            zoi.getInvoice_number()
                    ),
                    calculatedOrderViewModel.getTxtDavcnaSt(), // davcna stevilka kupca
                    zoi.getInvoice_amount(), //  znesek 22%
                    0.0, // davka zneska 9,5% f
                    zoi.getInvoice_amount(),
                    tax,
                    calculatedOrderViewModel.getIzstavljalecTaxnum(),// ddv number // MORA BITI ISTA KOT GORE
                    false,
                    zoiEncoded,
                    false,
                    referenceInvoiceSource.call(),
                    null,
                    ""
                )
        );

        // 3. Use it
        result = furs_invoice.fursInvoice(request);
        SFurs_InvoiceResponse response = result.getResponse();

        // printOut returns true only for a null response, and that case becomes an exception here.
        if (printOut(context, response)) throw new Exception("FURS ni vrnil odgovora na račun.");
        // A reply carrying an error object throws with its code and message, so the order is not
        // updated.
        if (response.getError() != null) throw new Exception("FURS: " + response.getError().getError_code() + " " + response.getError().getError_message());

        // Runs last, so the order's unique invoice id is set only after a reply with no error.
        setResultToOrderViewModel(calculatedOrderViewModel, zoi, zoiEncoded, response);

    }

    /**
     * Reads the XML strings from the result field rather than from its parameters, and stores the
     * reply's unique invoice id as the order's EOR.
     */
    private void setResultToOrderViewModel(OrderViewModel calculatedOrderViewModel, SFurs_ZOI zoi, String zoiEncoded, SFurs_InvoiceResponse response) {

        calculatedOrderViewModel.setXmlFursRequest(result.getOriginalXmlRequest());
        calculatedOrderViewModel.setXmlFursResponse(result.getOriginalXmlResponse());

        calculatedOrderViewModel.setEor(response.getUniqueInvoiceId());

    }

    /**
     * Returns true only when the response is null. For a non-null response the summary is built
     * but not shown.
     */
    private boolean printOut(Context context, SFurs_InvoiceResponse response) {
        StringBuilder sb = new StringBuilder();
        if(response != null){
            sb.append("ID: ");
            sb.append(response.getHeader().getMessageId());
            sb.append("\n");
            sb.append("DATE: ");
            sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(response.getHeader().getDateTime()));
            sb.append("\n");
            sb.append("UNIQUEINVOICEID (ROI): ");
            sb.append(response.getUniqueInvoiceId());
            sb.append("\n");

            if(response.getError() != null){
                sb.append("ERROR CODE: ");
                sb.append(response.getError().getError_code());
                sb.append("\n");
                sb.append("ERROR MESSAGE: ");
                sb.append(response.getError().getError_message());
            }
            else{
                sb.append("ERROR: ");
                sb.append("NONE");
            }
        }else{
            sb.append("INVOICE: ");
            sb.append("NO RESPONSE");
            // Posting through a main-looper Handler lets the Toast appear even when doIt runs on a
            // worker thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show());
            return true;
        }
        return false;
    }
}
