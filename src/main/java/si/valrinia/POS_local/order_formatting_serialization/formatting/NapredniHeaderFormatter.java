/*
 * Builds the header of an advanced receipt in this order: the seller's tax number wrapped in
 * markup tokens, the order date, an optional customer block, an optional intro text with the
 * buyer's tax number, and a title line with document type and number. Fiscal data comes from the
 * factory at construction and supplies the seller tax number, premise id and device id. Blank
 * strings separate the sections.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

class NapredniHeaderFormatter implements IHeaderFormatter {
    Map<String, String> companyHeaderLines;
    FursFiscalData fursFiscalData;

    public NapredniHeaderFormatter(Map<String, String> companyHeaderLines, FursFiscalData fursFiscalData) {
        this.companyHeaderLines = companyHeaderLines;
        this.fursFiscalData = fursFiscalData;
    }

    @Override
    public List<String> Format(OrderViewModel order, Row kupecRow, int row_length) {
        List<String> list = new ArrayList<String>();

        // VAT payers get an SI prefix before the seller's tax number, while others print the bare
        // number. Both variants are wrapped in the same markup tokens.
        if(fursFiscalData.isDavcniZavezanec()) list.add("{C{C{DŠ/ID DDV:  SI" + fursFiscalData.getTaxnum() + "}C}C}");
        else list.add("{C{C{DŠ/ID DDV:  " + fursFiscalData.getTaxnum() + "}C}C}");

        kupecLines(order, kupecRow, row_length, list);

        // A null intro text skips the whole block, including its blank spacer. An empty intro
        // still adds the spacer, plus a line that begins with a newline when the buyer tax number
        // is set.
        if(null != order.getUvodniTekst()) {
            list.add("");

            String str = "";

            if(null != order.getUvodniTekst() && !order.getUvodniTekst().isEmpty()) str += order.getUvodniTekst();
            if(null != order.getTxtDavcnaSt() && !order.getTxtDavcnaSt().isEmpty()) {
                str += "\nDŠ/ID DDV:  ";
                // The SI prefix for the buyer comes from the order's own flag, not from the
                // seller's fiscal data.
                if(order.getIsSI()) str += "SI";
                str += order.getTxtDavcnaSt();
            }
            list.add(str);
        }

        list.add("");

        String header = "";
        // The payment method must be non-null. Delivery notes get DOBAVNICA plus the number; every
        // other method gets RAČUN with premise and device ids. For example, premise P1, device 2
        // and invoice 12-34 give "RAČUN P1-2-1234".
        if(order.getPaymentMethod().equals("Dobavnica")) {
            header += "DOBAVNICA ";
        }
        else header += "RAČUN "+ fursFiscalData.getBusinessPremiseId() + "-" + fursFiscalData.getElectronicDeviceId() + "-";

        header += order.getInvoiceNumber().replace("-","");

        list.add(header);

        list.add("");
        return list;
    }

    /**
     * Adds the order date as dd.MM.yyyy HH:mm:ss fitted to the row width. Only when a customer row
     * exists does it then add a blank line and the customer's name, id, street, and post code with
     * place.
     */
    private void kupecLines(OrderViewModel order, Row kupecRow, int row_length, List<String> list) {
        RowFormatter rf = new RowFormatter(row_length);
        list.add(rf.FitStringToNChars(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(order.getDate())));

        if(kupecRow != null) {
            PartnerRecord partnerIt = new PartnerRecord(kupecRow);
            list.add("");
            list.add(partnerIt.partner);
            list.add(partnerIt.id);
            list.add(partnerIt.ulica);
            list.add(partnerIt.posta + " " + partnerIt.kraj);
        }
    }
}
