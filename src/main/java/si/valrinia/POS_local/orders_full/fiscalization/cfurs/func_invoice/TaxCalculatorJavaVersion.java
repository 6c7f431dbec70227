package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import java.util.ArrayList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;

/**
 * Splits grouped totals by classification. Codes 0, 1, 2 and 4 are kept as plain amounts. Every
 * other code, including the -1 used for blank classifications, is split into net base and tax by
 * its rate.
 */
public class TaxCalculatorJavaVersion {
    /**
     * Rates are matched with == against the parsed row rate, so a row must carry exactly 22.0,
     * 9.5, 5.0 or 0.0; any other value throws.
     */
    private static final double DDVV = 22.0; // Tax rate for group 'v' (first group)
    private static final double DDVM = 9.5;  // Tax rate for group 'm' (second group)
    private static final double DDVS = 5.0;  // Tax rate for group 's' (third group)

    /**
     * Calculates taxes based on grouped data.
     *
     * @param groupedDataArray List of GroupedData objects.
     * @param fiscalizeRevers Determines whether to reverse fiscalization logic.
     * @return SFurs_TaxesPerSeller object containing the calculated tax details.
     * @throws Exception If an unexpected tax rate is encountered.
     */
    public SFurs_TaxesPerSeller calculate(ArrayList<GroupedData> groupedDataArray, boolean fiscalizeRevers) throws Exception {
        double total_value_v = 0.0;
        double total_value_m = 0.0;
        double total_value_s = 0.0;
        double total_value_z = 0.0;
        double raw_z = 0.0;
        double raw_q = 0.0;
        double raw_r = 0.0;
        double raw_n = 0.0;
        double tax_v = 0.0;
        double tax_m = 0.0;
        double tax_s = 0.0;

        double tax_z = 0.0;
        double value_v = 0.0;
        double value_m = 0.0;
        double value_s = 0.0;
        double value_z = 0.0;
        double fiscalizeReversMultiplier = (fiscalizeRevers ? -1.0 : 1.0); // Multiplier for reversing fiscalization logic

        // Process grouped data
        for (GroupedData row : groupedDataArray) {
            // The amount is rounded to cents before the sign is applied, so a reversal mirrors the
            // normal result exactly: 0.125 gives 12.5, rounded to 13, reversed -0.13, whereas
            // rounding -12.5 would give -12.
            if (row.getRazvrstitev() == 0) {
                // Nezavezano (Non-taxable)
                raw_z = raw_z + (Math.round(Math.round(row.getSumOfZnesek() * 100.0) * fiscalizeReversMultiplier) / 100.0);
            } else if (row.getRazvrstitev() == 1) {
                // Oproščeno (Exempt)
                raw_q = raw_q + (Math.round(Math.round(row.getSumOfZnesek() * 100.0) * fiscalizeReversMultiplier) / 100.0);
            } else if (row.getRazvrstitev() == 2) {
                // Ostali posli (Other transactions)
                raw_r = raw_r + (Math.round(Math.round(row.getSumOfZnesek() * 100.0) * fiscalizeReversMultiplier) / 100.0);
            } else if (row.getRazvrstitev() == 4) {
                // Drugo (Other)
                raw_n = raw_n + (Math.round(Math.round(row.getSumOfZnesek() * 100.0) * fiscalizeReversMultiplier) / 100.0);
            } else {
                // Tax-related processing
                double tax_value = Math.round(row.getSumOfZnesek() / ((row.getDavek() / 100.0) + 1.0) * 100.0) / 100.0;

                // tax_value is the net base: gross / (1 + rate/100) rounded to cents. The tax is
                // gross minus that base, rounded again. Example: 12.20 at 22% gives base 10.00 and
                // tax 2.20. Each group is rounded before summing, so two groups at one rate can
                // differ by a cent from rounding their combined gross.
                if (row.getDavek() == DDVV) {
                    total_value_v = total_value_v + tax_value;
                    tax_v = tax_v + (Math.round((row.getSumOfZnesek() - tax_value) * 100.0) / 100.0);
                } else if (row.getDavek() == DDVM) {
                    total_value_m = total_value_m + tax_value;
                    tax_m = tax_m + (Math.round((row.getSumOfZnesek() - tax_value) * 100.0) / 100.0);
                } else if (row.getDavek() == 0.0) {
                    total_value_z = total_value_z + tax_value;
                    tax_z = tax_z + (Math.round((row.getSumOfZnesek() - tax_value) * 100.0) / 100.0);
                } else if (row.getDavek() == DDVS) {
                    total_value_s = total_value_s + tax_value;
                    tax_s = tax_s + (Math.round((row.getSumOfZnesek() - tax_value) * 100.0) / 100.0);
                } else {
                    // If an unexpected tax rate is encountered, throw an exception
                    throw new Exception("Critical error '927' during confirmation at FURS! Please call support immediately!");
                }
            }
        }

        // Apply reverse fiscalization logic to tax amounts
        value_v = total_value_v * fiscalizeReversMultiplier;
        value_m = total_value_m * fiscalizeReversMultiplier;
        value_s = total_value_s * fiscalizeReversMultiplier;
        value_z = total_value_z * fiscalizeReversMultiplier;

        // Taxed bases and tax amounts are negated only after summing, whereas the plain amounts
        // above were negated row by row.
        double tax_value_v = tax_v * fiscalizeReversMultiplier;
        double tax_value_m = tax_m * fiscalizeReversMultiplier;
        double tax_value_s = tax_s * fiscalizeReversMultiplier;
        double tax_value_z = tax_z * fiscalizeReversMultiplier;

        // Create a new seller object to store the calculated values
        SFurs_TaxesPerSeller newTaxesPerSeller = new SFurs_TaxesPerSeller();

        // **Add VAT entries ONLY if they have values different from zero**
        if (value_v != 0.0) {
            // Entries go out in the fixed order 22, 9.5, 0, 5 whatever the input order. A rate
            // whose summed base is exactly 0.0, such as a sale cancelled by an equal return, is
            // left out.
            newTaxesPerSeller.vatAdd(new SFurs_VAT(DDVV, value_v, tax_value_v));
        }
        if (value_m != 0.0) {
            newTaxesPerSeller.vatAdd(new SFurs_VAT(DDVM, value_m, tax_value_m));
        }
        if (value_z != 0.0) {
            newTaxesPerSeller.vatAdd(new SFurs_VAT(0.0, value_z, tax_value_z));
        }
        if (value_s != 0.0) {
            newTaxesPerSeller.vatAdd(new SFurs_VAT(DDVS, value_s, tax_value_s));
        }

        // Add additional values ONLY if they have a value different from zero
        if (raw_q != 0.0) {
            // A plain amount that sums to zero leaves its setter uncalled.
            newTaxesPerSeller.setExempt_vat_taxable_amount(raw_q);
        }
        if (raw_z != 0.0) {
            newTaxesPerSeller.setNontaxable_amount(raw_z);
        }
        if (raw_n != 0.0) {
            newTaxesPerSeller.setSpecial_tax_rules_amount(raw_n);
        }
        if (raw_r != 0.0) {
            newTaxesPerSeller.setOther_taxes_amount(raw_r);
        }
        // Set seller's tax number if provided
        if (!"".isEmpty()) {
            newTaxesPerSeller.setSeller_tax_number("");
        }

        // Return the calculated seller tax details
        return newTaxesPerSeller;
    }
}
