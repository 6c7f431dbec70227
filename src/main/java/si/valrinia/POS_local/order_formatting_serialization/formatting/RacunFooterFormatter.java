/*
 * Builds the footer lines printed under a receipt: payment method, operator, EOR, ZOI, an optional
 * copy number, and then a centred QR code wrapped in markup tags with a blank line above and
 * below. Required fields go through throwIfNullElseAddLine, which throws on a null or empty value
 * and so stops the whole receipt. The EOR is the only exception: its failure is caught and
 * replaced by a fixed line. Format ignores the row length.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

class RacunFooterFormatter implements IFooterFormatter {
    public RacunFooterFormatter() {}

    @Override
    public List<String> Format(OrderViewModel orderViewModel, int row_length) {
        // row_length is not used, so footer lines are neither wrapped nor padded to the paper
        // width.
        return FormatFooter(orderViewModel);
    }

    private List<String> FormatFooter(OrderViewModel orderViewModel){
        ArrayList<String> lines = new ArrayList<>();

        throwIfNullElseAddLine(lines, "Vrsta plačila", orderViewModel.getPaymentMethod());
        // A missing operator throws with its own message before the helper's generic empty-field
        // message could be reached.
        if (orderViewModel.getIzstavljalecUsername() == null){
            throw new RuntimeException("Ne morem tiskati računa če ni izstavljalca!");
        }
        throwIfNullElseAddLine(lines, "Operater", orderViewModel.getIzstavljalecUsername());
        // A missing EOR does not abort printing: any RuntimeException here becomes the line "EOR:
        // Ni povezave", and the receipt still gets its ZOI and QR code.
        try {
            throwIfNullElseAddLine(lines, "EOR", orderViewModel.getEor());
        } catch (RuntimeException e){
            lines.add("EOR: Ni povezave");
        }
        throwIfNullElseAddLine(lines, "ZOI", orderViewModel.getZoi());
        // The copy line appears only for a non-null, non-zero number, so a receipt whose copy
        // number is 0 prints no copy line.
        if(orderViewModel.getStevilkaKopije() != null && orderViewModel.getStevilkaKopije() != 0){
            lines.add("Stevilka kopije: " + orderViewModel.getStevilkaKopije());
        }
        lines.add("");
        // Unlike the fields above, the QR content is not checked before being placed between the
        // qrcode tags.
        lines.add("{C{C{<qrcode size='20'>" + orderViewModel.getQrCode() + "</qrcode>}C}C}");
        lines.add("");
        return lines;
    }


    /**
     * Rejects only null and ""; a value of " " passes. A value "G" with prefix "Vrsta plačila"
     * becomes the line "Vrsta plačila: G".
     */
    void throwIfNullElseAddLine(List<String> list, String prefix, String value){
        if (value == null || value.equals("")){
            throw new RuntimeException("Ne morem tiskati računa s praznim " + prefix + "!");
        }
        list.add(prefix + ": " + value);
    }
}
