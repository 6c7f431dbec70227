package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import java.util.ArrayList;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Turns order rows into Specifikacija lines by looking up cells by column name, then hands them to
 * TotalPrice_ByTaxClass.
 */
public class TotalPrice_ByTaxClass_OrderViewModel {

    // Method for calculating total DDV
    public static double getTotalDdv(SFurs_TaxesPerSeller seller) {
        // Only VAT entries carry tax; plain amounts add nothing. A seller with no VAT entries
        // gives 0.0.
        double totalTax = 0.0;

        for (SFurs_VAT vat : seller.getVat_list()) {
            totalTax += vat.getTaxAmount();
        }

        return totalTax;
    }

    // Method for calculating total price without DDV
    public static double getTotalNoDdv(SFurs_TaxesPerSeller seller) {
        // The net total is the VAT bases plus the exempt amount. Nontaxable, special-rule and
        // other amounts are not included.
        double totalTaxable = 0.0;

        for (SFurs_VAT vat : seller.getVat_list()) {
            totalTaxable += vat.getTaxableAmount();
        }

        // Add the VAT-exempt taxable amount
        totalTaxable += seller.getExempt_vat_taxable_amount();

        return totalTaxable;
    }

    /**
     * Executes the process of grouping and calculating taxes based on the given OrderViewModel.
     * This method retrieves order items and their associated columns from the model,
     * prepares the necessary data, and delegates the calculation process.
     *
     * @param viewModel The OrderViewModel containing the order details.
     * @return SFurs_TaxesPerSeller object containing the calculated tax details.
     * @throws Exception If any errors occur during tax calculation.
     */
    public SFurs_TaxesPerSeller Execute(OrderViewModel viewModel) throws Exception
    {
        // Retrieve the list of order items (rows) from the view model
        ArrayList<Row> rows = viewModel.getOriginalOrderList();

        // Retrieve the header row containing column names
        Row columns = viewModel.getOriginalHeaderRow();

        // Execute the main processing method and return the calculated tax details
        return this.Execute(rows, columns);
    }

    /**
     * Executes the process of grouping and calculating taxes based on order data.
     *
     * @param rows List of Row objects representing order items.
     * @param columns Row object containing column headers.
     * @return SFurs_TaxesPerSeller object containing calculated tax details.
     * @throws Exception If any errors occur during tax calculation.
     */
    public SFurs_TaxesPerSeller Execute(ArrayList<Row> rows, Row columns) throws Exception
    {
        // Prepare the data from the order rows and columns
        ArrayList<Specifikacija> Spec = this.prepareSpecs(rows, columns);

        // Create an instance of the tax calculator class
        TotalPrice_ByTaxClass tax_calculator = new TotalPrice_ByTaxClass();

        // Execute the tax calculation process and return the results
        return tax_calculator.Execute(Spec);
    }

    /**
     * Prepares specification data from order rows and column headers.
     * Extracts necessary values such as price, quantity, tax rate, tax type (razvrstitev),
     * and computes the total amount after applying any discounts.
     *
     * @param rows List of Row objects representing order entries.
     * @param columns Row object containing column headers.
     * @return ArrayList of Specifikacija objects for further processing.
     */
    private ArrayList<Specifikacija> prepareSpecs(ArrayList<Row> rows, Row columns)
    {
        ArrayList<Specifikacija> Spec = new ArrayList<Specifikacija>();

        // Iterate through each row to extract relevant data
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);

            // Extract the price including tax
            String cena_s_ddv_prefix = "Cena z davkom";
            // Cells may use a decimal comma, which Double.parseDouble rejects, so it becomes a
            // point: "12,20" is read as 12.2. An unparsable cell throws NumberFormatException out
            // of Execute.
            String cena_s_ddv_string = OrderListHelper.GetValue_ByColumnName(row, columns, cena_s_ddv_prefix).replace(",", ".");
            double cena_s_ddv = Double.parseDouble(cena_s_ddv_string);

            // Extract the quantity value
            String kolicina_prefix = "Koli";
            // Quantity is found by column-name prefix, unlike the other cells, which use the full
            // column name.
            String kolicina_string = OrderListHelper.GetValue_ByColumnNamePrefix(row, columns, kolicina_prefix).replace(",", ".");
            double kolicina = Double.parseDouble(kolicina_string);

            // Calculate the total amount before discount
            double znesek = cena_s_ddv * kolicina;

            // Extract the "razvrstitev" (tax classification) value
            String razvrstitev_prefix = "Razvrstitev";
            String razvrstitev_string = OrderListHelper.GetValue_ByColumnName(row, columns, razvrstitev_prefix).replace(",", ".");

            // Default value if "razvrstitev" is empty
            if (razvrstitev_string.equals("")) {
                // A blank classification becomes -1, which the calculator treats as a taxed line
                // split by its rate.
                razvrstitev_string = "-1";
            }

            // Extract the tax rate value
            String davek_prefix = "Davek";
            // The rate has no default, so a blank Davek cell throws when it is parsed below.
            String davek_string = OrderListHelper.GetValue_ByColumnName(row, columns, davek_prefix).replace(",", ".");

            // Extract the discount percentage
            String discount_prefix = "Popust";
            String discount_string = OrderListHelper.GetValue_ByColumnName(row, columns, discount_prefix).replace(",", ".");
            // Popust is a percentage turned into a multiplier: 10 gives 0.9, so 2 × 6.10 becomes
            // 10.98. Nothing is rounded here; rounding happens per group in the calculator.
            double popust = 1.0 - (Double.parseDouble(discount_string) / 100.0);

            // Apply the discount to the total amount
            double znesek_total_given = (znesek * popust); // znesek brez popusta * (1 - popust)

            // Add the processed data to the specifications list
            Spec.add(new Specifikacija(znesek_total_given, Integer.parseInt(razvrstitev_string), Double.parseDouble(davek_string)));
        }

        // Return the prepared specifications list
        return Spec;
    }
}
