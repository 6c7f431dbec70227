/*
 * Builds the footer for the advanced delivery-note layout. The footer is one "Operater:
 * <username>" line taken from the order's issuer username, and row_length is ignored. A null or
 * empty username throws a RuntimeException with a Slovene message, so printing stops instead of
 * showing a blank operator.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

class DobavnicaFooterFormatter implements IFooterFormatter {
    @Override
    public List<String> Format(OrderViewModel order, int row_length) {
        return FormatFooter(order);
    }

    private List<String> FormatFooter(OrderViewModel order) {
        List<String> lines = new ArrayList<>();

        // A null issuer fails here with this message. An empty string passes this check and then
        // fails in the helper with the tag in its message.
        if(null == order.getIzstavljalecUsername()) throw new RuntimeException("Ne morem tiskati ra\u010duna \u010de ni izstavljalca!");

        throwIfNullElseAddLine(lines, "Operater", order.getIzstavljalecUsername());
        return lines;
    }

    // Helper function -> if line value is null or empty throw, else add to list
    void throwIfNullElseAddLine(List<String> lines, String tag, String value) {
        // Each non-empty value becomes one "tag: value" line. For example, tag Operater with value
        // ana gives "Operater: ana".
        if((value == null) || (value.equals("")))
            throw new RuntimeException("Ne morem tiskati ra\u010duna s praznim " + tag +"!");

        lines.add(tag+": " + value);
    }
}
