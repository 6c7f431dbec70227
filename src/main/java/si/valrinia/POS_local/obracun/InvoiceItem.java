/*
 * Builds one invoice line from a stored row by looking up its columns through the matching header
 * row, turning decimal commas into dots and parsing the numbers. The stored unit price already has
 * the percentage discount applied, while the raw discount and tax values are kept alongside it.
 * Any unparseable number surfaces from FromRow as a NumberFormatException.
 */
package si.valrinia.POS_local.obracun;

import java.math.BigDecimal;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

class InvoiceItem{
    String itemId;
    String name;
    BigDecimal quantity;
    double price;
    double discount;
    double tax;
    String paymentType;

    public InvoiceItem() {
    }

    public static InvoiceItem FromRow(Row row, Row headerRow, String paymentType){

        // The comma-to-dot replacement lets a value written as "3,50" parse as 3.50. The quantity
        // column is found by name prefix, the others by exact name or by postfix.
        String priceStr = OrderListHelper.GetValue_ByColumnName(row, headerRow, "Cena z davkom").replace(",", ".");
        String quantityStr = OrderListHelper.GetValue_ByColumnNamePrefix(row, headerRow, "Koli").replace(",", ".");
        // Both values must be valid numbers
        Double.parseDouble(priceStr);
        // These parses only validate. A bad price or quantity therefore throws before any other
        // column is read.
        Double.parseDouble(quantityStr);


        String taxStr = OrderListHelper.GetValue_ByColumnName(row, headerRow, "Davek").replace(",", ".");
        // The discount column is parsed at once, so it must be numeric as well.
        double discountPC = Double.parseDouble(OrderListHelper.GetValue_ByColumnName(row, headerRow, "Popust").replace(",", "."));
        String id = OrderListHelper.GetValue_ByColumnNamePostfix(row, headerRow, "ifra artikla");
        String name = OrderListHelper.GetValue_ByColumnNamePostfix(row, headerRow, "Naziv");

        InvoiceItem item = new InvoiceItem();
        item.name = name;
        item.itemId = id;
        // The quantity is built from the normalized string, so its written scale is kept: "2.50"
        // keeps two decimals.
        item.quantity = new BigDecimal(quantityStr);
        // Example: price 10.0 with discount 20 gives 10.0 × 0.8 = 8.0. A discount of 0 leaves the
        // price unchanged.
        item.price = Double.parseDouble(priceStr)*(1.0 - discountPC/100.0);
        item.discount = discountPC;
        item.tax = Double.parseDouble(taxStr);

        // The payment type comes from the order, not from the row, so every item of one order
        // shares it.
        item.paymentType = paymentType;

        return item;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTax() {
        return tax;
    }
}
