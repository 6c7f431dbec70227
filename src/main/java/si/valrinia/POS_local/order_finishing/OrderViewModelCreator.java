/*
 * Builds a new OrderViewModel for a finished order from the table cursor's current state and the
 * issuing operator. setAllValues fills in the buyer, intro-text fields, comment, operator data,
 * payment method, formatted total, current time and serialized content, and marks the order as not
 * exported. As its last step it snapshots the order rows and the partner. A null partner or null
 * intro text on the cursor gives empty strings or false instead of an exception.
 */
package si.valrinia.POS_local.order_finishing;

import java.util.ArrayList;
import java.util.Date;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.entry.ValriniaOperater;
import si.valrinia.POS_local.order_formatting_serialization.Serialization;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderViewModelCreator {
    ITableCursor cursor;
    ValriniaOperater izstavljalec;
    public OrderViewModelCreator(ITableCursor cursor, ValriniaOperater izstavljalec)
    {
        this.cursor = cursor;
        this.izstavljalec = izstavljalec;
    }
    /**
     * Each intro-text field falls back to "" or false when the cursor has no intro text. The total
     * is formatted with two decimals and a " EUR" suffix, so 12.5 becomes "12.50 EUR"; the decimal
     * separator follows the default locale.
     */
    public OrderViewModel setAllValues(String komentar, String paymentMethod) throws Exception
    {
        OrderViewModel result = new OrderViewModel();
        Partner po = cursor.getPartner();
        setBuyer(result, po);
        result.setUvodniTekst(cursor.getUvodniTekst() != null?cursor.getUvodniTekst().getText():"");
        result.setTxtDavcnaSt(cursor.getUvodniTekst() != null?cursor.getUvodniTekst().getTxtDavcnaSt():"");
        result.setIsSI(cursor.getUvodniTekst() != null?cursor.getUvodniTekst().isSI():false);
        result.setComment(komentar);
        result.setIzstavljalecTaxnum(izstavljalec.taxnum);
        result.setIzstavljalecUsername(izstavljalec.username);
        result.setPaymentMethod(paymentMethod);

        result.setTotal(String.format("%.2f EUR", cursor.getSumOfArticlesOnOrderList()));
        result.setDate(new Date(System.currentTimeMillis()));
        setContent(result, po);
        result.setExported(false);
        preserveOriginalList(cursor, result);
        return result;
    }

    private void setBuyer(OrderViewModel result, Partner po) {
        if(po!= null)
            result.setBuyer(po.getSifra());
        else
            result.setBuyer("");
    }

    /**
     * The content is the serialized order list with the persisted current table in front, wrapped
     * in triple brackets: a table value T gives "[[[T]]]" followed by the serialization. The
     * partner's row is passed as the header only when a partner exists.
     */
    private void setContent(OrderViewModel result, Partner po) {
        Row movedTableHeader = po != null? po.getRow(): null;
        String content = Serialization.simpleSerializeOrderList(cursor.getCurrentOrderList(), movedTableHeader);
        content = "[[["+ GPersistentCurrentTable.Get() + "]]]"+content;
        result.setContent(content);
    }

    /**
     * Each row is copied with deepCopy, so later edits to the live cursor list do not change the
     * saved snapshot. The header row is set without a deepCopy call, and the partner is
     * deep-copied only when one is present.
     */
    private void preserveOriginalList(ITableCursor cursor, OrderViewModel result) {
        OrderList details = cursor.getCurrentOrderList();
        ArrayList<Row> originalList = details.getOrderList();
        ArrayList<Row> cloneList = new ArrayList<>(originalList.size());
        for(Row r: originalList)
            cloneList.add(r.deepCopy());

        result.setOriginalOrderList(cloneList);
        result.setOriginalHeaderRow(details.getHeaderRow());
        result.setOriginalPartner(cursor.getPartner() != null? cursor.getPartner().deepCopy(): null);
    }
}
