/*
 * Turns an order into the files uploaded for an invoice or a delivery note. Export first calls
 * create, which builds HrvoslogParameters from the operator, the payment method and each original
 * order row. Export then uploads that as JSON and adds either the FURS request and response files
 * plus an optional slip, or a signature file, depending on isDobavnica. getPath supplies the
 * shared base name for every uploaded file.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class RacunExporter {
    IDataAccessor accessor;
    /**
     * This chooses between the invoice path (FURS files and slip) and the delivery-note path
     * (signature), and it also forces the payment name in create.
     */
    boolean isDobavnica;
    Activity activity;

    public RacunExporter(Activity activity, IDataAccessor instance, boolean isDobavnica){
        accessor = instance;
        this.isDobavnica = isDobavnica;
        this.activity = activity;
    }

    public void Export(OrderViewModel orderViewModel) throws Exception {
        HrvoslogParameters params = create(orderViewModel);

        String json = GsonProvider.get().toJson(params);
        // The JSON goes under the "-eslog.xml" name through the non-overwriting upload, while
        // every other file below uses UploadWithOverwrite.
        accessor.UploadWithoutOverwriteHrvoslog(getPath(orderViewModel) + "-eslog.xml", json);

        if (isDobavnica == false){
            accessor.UploadWithOverwrite("furs_" + getPath(orderViewModel) + "-request.xml", orderViewModel.getXmlFursRequest());
            accessor.UploadWithOverwrite("furs_" + getPath(orderViewModel) + "-response.xml", orderViewModel.getXmlFursResponse());
            // The slip is uploaded only when it is non-null and non-empty.
            if (orderViewModel.getEllySlip() != null && !orderViewModel.getEllySlip().equals(""))
                accessor.UploadWithOverwrite(getPath(orderViewModel) + "-ellyslip.txt", orderViewModel.getEllySlip());
        }

        if (isDobavnica) {
            // For a non-storno delivery note, the signature is reloaded from OrderStore by order
            // id and replaces whatever the model held. A storno keeps the model's own signature.
            if (!orderViewModel.getIsStornoInvoice()) {
                orderViewModel.setSignature(OrderStore.Factory.getStore(activity.getApplicationContext()).getSignature(orderViewModel.getId()));
            }
            if (orderViewModel.getSignature() != null){
                accessor.UploadWithOverwrite(getPath(orderViewModel) + "-signature.txt", orderViewModel.getSignatureBase64());
            }


        }
    }
    /**
     * Premise "P1", device "B2" and invoice number "15" give "P1-B2-15".
     */
    public String getPath(OrderViewModel orderViewModel){
        return orderViewModel.getBusinessPremiseId() + "-" + orderViewModel.getElectronicDeviceId() + "-" + orderViewModel.getInvoiceNumber();
    }

    public HrvoslogParameters create(OrderViewModel orderViewModel) throws Exception {
        ValriniaOperater valriniaUser = new ValriniaOperater();
        // Prefers the operator currently logged in. If there is none, it falls back to the
        // username and tax number persisted from the last login.
        if (GGlobals.vpisaniOperater == null) {
            valriniaUser.setUsername(GPersistentString.Get("last_login_user", "last_login_user"));
            valriniaUser.setTaxnum(GPersistentString.Get("last_login_user", "last_login_user_taxnum"));
        }else{
            valriniaUser.setUsername(GGlobals.vpisaniOperater.username);
            valriniaUser.setTaxnum(GGlobals.vpisaniOperater.taxnum);
        }

        HrvoslogParameters params = new HrvoslogParameters();
        params.setExternalId(UUID.randomUUID().toString());
        params.setInvoiceId(orderViewModel.getInvoiceNumber());
        // getTxtDavcnaSt must not be null here; an empty string selects the buyer value instead.
        if (!orderViewModel.getTxtDavcnaSt().equals("")) {
            params.setBuyerTaxnum(orderViewModel.getTxtDavcnaSt());
        }else{
            params.setBuyerTaxnum(orderViewModel.getBuyer());
        }
        params.setDateOfIssue(orderViewModel.getDateString().replace(" ", "T") + ".000");
        params.setValriniaUser(valriniaUser);
        NacinPlacila nacinPlacila = new NacinPlacila();
        nacinPlacila.setExternalId("");
        String paymentMethod = orderViewModel.getPaymentMethod();
        // Maps Dobavnica to T, Kartica to K and Gotovina to G. Any other method throws, and
        // because create runs first in Export, nothing is uploaded.
        if (paymentMethod.equals("Dobavnica")){
            nacinPlacila.setExternalId("T");
        }else if (paymentMethod.equals("Kartica")){
                nacinPlacila.setExternalId("K");
        }else if (paymentMethod.equals("Gotovina")){
            nacinPlacila.setExternalId("G");
        } else {
            throw new Exception("Nacin placila ni bil razpoznan");
        }
        if (isDobavnica) {
            nacinPlacila.setName("Dobavnica");
        } else {
            nacinPlacila.setName(orderViewModel.getPaymentMethod());
        }
        params.setPaymentMethod(nacinPlacila);
        List <MaloprodajnaValriniaPostavka> maloprodajnaValriniaPostavkas = new ArrayList<>();
        Row headerRow = orderViewModel.getOriginalHeaderRow();
        for (Row r : orderViewModel.getOriginalOrderList()){
            // Columns are found by a postfix or prefix of the header name, so the headers need
            // only end in "ifra artikla" or start with "Koli".
            String artiklaCode = OrderListHelper.GetValue_ByColumnNamePostfix(r, headerRow, "ifra artikla");
            // subtotal in cents: price with tax times quantity
            String subtotal = String.format("%d", Math.round(Double.parseDouble(OrderListHelper.GetValue_ByColumnName(r, headerRow, "Cena z davkom").replace(",", ".")) * Double.parseDouble(OrderListHelper.GetValue_ByColumnNamePrefix(r, headerRow, "Koli").replace(",", ".")) * 100.0));
            // For the subtotal above, price "2,50" and quantity "3" give 2.5 × 3 × 100 = 750. The
            // discount is passed on as the raw cell text.
            String discount = OrderListHelper.GetValue_ByColumnName(r, headerRow, "Popust");
            MaloprodajnaValriniaPostavka maloprodajnaValriniaPostavka = new MaloprodajnaValriniaPostavka(artiklaCode, subtotal, discount);
            String quantity = OrderListHelper.GetValue_ByColumnNamePrefix(r, headerRow, "Koli").replace(",", ".");
            // Quantity "1,5" becomes 150. A storno invoice turns it into -150, while its subtotal
            // keeps the positive sign.
            int quantityInt = (int) Math.round(Double.parseDouble(quantity) * 100);
            if (orderViewModel.getIsStornoInvoice() == true){
                quantityInt = -quantityInt;
            }
            maloprodajnaValriniaPostavka.setQuantity("" + quantityInt);
            String comment = "";
            // If the Komentar lookup throws for any reason, such as a missing column, the comment
            // stays "".
            try {
                comment = OrderListHelper.GetValue_ByColumnName(r, headerRow, "Komentar");
            } catch(Exception e){}
            maloprodajnaValriniaPostavka.setComment(comment);
            maloprodajnaValriniaPostavkas.add(maloprodajnaValriniaPostavka);
        }
        params.setSpecifications(maloprodajnaValriniaPostavkas);

        return params;
    }
}
