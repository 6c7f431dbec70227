package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;

/**
 * Groups lines by (rate, classification) and runs the calculator without reversal. The group key
 * is the double's string form joined to the code, e.g. 22.0 and -1 give "22.0_-1", so rates read
 * as "22" and "22,0" fall in one group. The grouped list follows HashMap order, not input order,
 * and empty input gives a seller with no entries.
 */
class TotalPrice_ByTaxClass
{
    // Public constructor "TotalPrice_ByTaxClass"
    public TotalPrice_ByTaxClass()
    {
        // Default constructor (no initialization needed)
    }

    /**
     * Executes the process of grouping and calculating taxes based on tax classification.
     *
     * @param Spec List of Specifikacija objects representing specification data.
     * @return SFurs_TaxesPerSeller object containing calculated tax details.
     * @throws Exception If any errors occur during tax calculation.
     */
    public SFurs_TaxesPerSeller Execute(ArrayList<Specifikacija> Spec) throws Exception
    {
        // Group data based on tax and tax classification type
        ArrayList<GroupedData> groupByData = groupData(Spec);

        // Create instance of tax calculation class
        TaxCalculatorJavaVersion taxCalculatorJavaVersion = new TaxCalculatorJavaVersion();

        // Calculate taxes without reverse fiscalization
        return taxCalculatorJavaVersion.calculate(groupByData, false);
    }

    /**
     * Groups data based on (odstotek totalne dajatve, razvrstitev) combination.
     *
     * @param Spec List of Specifikacija objects.
     * @return ArrayList containing grouped data.
     */
    public ArrayList<GroupedData> groupData(ArrayList<Specifikacija> Spec) {
        // Map to store grouped data as key-value pairs
        Map<String, GroupedData> groupedDataMap = new HashMap<>();

        // Iterate through the specification data
        for (Specifikacija item : Spec) {
            // Create a unique key based on tax rate and tax classification
            String key = item.getDavek() + "_" + item.getRazvrstitev();

            // Retrieve existing grouped data or create a new entry if not present
            GroupedData data = groupedDataMap.getOrDefault(key,
                    new GroupedData(0.0, item.getDavek(), item.getRazvrstitev()));

            // Accumulate the sum of amounts for the same (tax rate, tax classification) pair
            data.setSumOfZnesek(data.getSumOfZnesek() + item.getZnesek());

            // Update the map with the modified grouped data
            groupedDataMap.put(key, data);
        }

        // Return the grouped data as an ArrayList
        return new ArrayList<GroupedData>(groupedDataMap.values());
    }
}
