/*
 * Reads a customer's name, id, street, post code and place from one customer row. Column positions
 * are looked up by name in the global customer header row every time a record is built, so that
 * header must be loaded first. Values are then read from the given row at those positions. Both
 * header formatters build one for each printed customer block.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class PartnerRecord {
    public Row kupecRow;

    public int partnerIndex, idIndex, ulicaIndex, postaIndex, krajIndex;
    public String partner, id, ulica, posta, kraj;

    public PartnerRecord(Row kupecRow) {
        this.kupecRow = kupecRow;

        // Lookups read the shared global header row, not the row passed in, so every record
        // depends on that global state.
        partnerIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Partner");

        idIndex= 0;
        // 'š' may arrive mis-decoded in the header, so that form is tried first and the proper spelling is the backup
        try {
            idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska \ufffdtevilka");
            // When the first form is absent (-1) or its lookup throws, the proper spelling is
            // tried, and its result is kept as it is.
            if(idIndex == -1) idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska številka");
        } catch(Exception e) {
            idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska številka");
        }

        ulicaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Ulica");

        postaIndex= 0;
        // 'š' may arrive mis-decoded in the header, so that form is tried first and the proper spelling is the backup
        try {
            postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\ufffdta");
            if(postaIndex == -1) postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\u0161ta");
        } catch(Exception e) {
            postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\u0161ta");
        }

        krajIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Kraj");

        // If a lookup returns -1 or an index past the row's columns, get throws
        // IndexOutOfBoundsException. Each of the five headers must therefore be present.
        partner = kupecRow.columns.get(partnerIndex).getValue();
        id = kupecRow.columns.get(idIndex).getValue();
        ulica = kupecRow.columns.get(ulicaIndex).getValue();
        posta = kupecRow.columns.get(postaIndex).getValue();
        kraj = kupecRow.columns.get(krajIndex).getValue();
    }
}
