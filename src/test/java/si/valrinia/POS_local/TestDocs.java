/*
 * Builds test orders and saves them through the app's own store, each with one item line, so a
 * test can choose the number, date, unit price and quantity. A positive number gives a Gotovina
 * invoice with an EOR, and any other number gives a Dobavnica with none. numbers turns a list of
 * orders into their sorted numbers for comparison.
 */
package si.valrinia.POS_local;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/** Invoices (number > 0) and delivery notes (number < 0) stored as the till stores them. */
public class TestDocs {
    /**
     * Each value becomes one column whose other fields are blank.
     */
    static Row row(String... values) {
        Row r = new Row();
        r.columns = new ArrayList<>();
        for (String v : values) r.columns.add(new Column("", false, "", "", "", v, ""));
        return r;
    }

    public static OrderViewModel save(Context ctx, int number, String date, String price, String quantity) throws Exception {
        OrderViewModel o = new OrderViewModel();
        o.setInvoiceNumber("" + number);
        o.setDateString(date);
        // Zero is not positive, so number 0 also gives a Dobavnica without an EOR.
        o.setPaymentMethod(number > 0 ? "Gotovina" : "Dobavnica");
        o.setComment("");
        if (number > 0) o.setEor("eor-" + number); // fiscally verified
        o.setContent("Dokument " + number);
        // The header names line up, position by position, with the values in the item row below.
        o.setOriginalHeaderRow(row("Šifra artikla", "Naziv", "Cena z davkom", "Količina", "Davek", "Popust", "Razvrstitev"));
        ArrayList<Row> rows = new ArrayList<>();
        rows.add(row("1", "Kava", price, quantity, "22,00", "0", ""));
        o.setOriginalOrderList(rows);
        OrderStore.Factory.getStore(ctx).saveOrder(o);
        return o;
    }

    public static List<String> numbers(List<OrderViewModel> orders) {
        // Sorted as strings, so -1 comes before 1, and 10 before 2.
        return orders.stream().map(OrderViewModel::getInvoiceNumber).sorted().collect(Collectors.toList());
    }
}
