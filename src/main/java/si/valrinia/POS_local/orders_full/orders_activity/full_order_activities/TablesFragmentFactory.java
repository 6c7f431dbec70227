/*
 * Builds the tables fragment and highlights some tables with a fixed colour combination. It reads
 * a persisted JSON object under "TABLE_COLOR" that maps table-index strings to string flags. Only
 * entries whose flag is exactly "true" are kept, and each kept key becomes an int index paired
 * with the same colours. An empty stored value leaves the map empty, so no table is highlighted.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.stream.Collectors;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.elements_fragment.DataFactory;
import si.valrinia.POS_local.common.elements_fragment.TablesFragment;
import si.valrinia.POS_local.common.elements_fragment.pojos.ColorCombination;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class TablesFragmentFactory {

    public Fragment prepareTablesFragment() {
        HashMap<Integer, ColorCombination> tablesToDisplayFilledOrders = new HashMap<>();
        String tablesWithFilledOrdersJSON = GPersistentString.Get("TABLE_COLOR");
        // The empty check skips parsing, so the fragment gets an empty highlight map.
        if (!tablesWithFilledOrdersJSON.isEmpty()) {
            tablesToDisplayFilledOrders = getTablesWithFilledOrders(tablesWithFilledOrdersJSON);
        }

        // The currently persisted table from GPersistentCurrentTable is passed in, along with the
        // highlight map.
        return TablesFragment.newInstance
                (
                        DataFactory.getTables(),
                        0,
                        "Seznami",
                        tablesToDisplayFilledOrders, // HashMap<Integer, ColorCombination>
                        GPersistentCurrentTable.Get(),
                        true,
                        15,
                        false,
                        ""
                )
                ;
    }

    /**
     * For example, {"3":"true","5":"false"} becomes {3 -> colours}. A key that is not an integer
     * throws NumberFormatException. Keys such as "3" and "03" both parse to 3, which makes
     * Collectors.toMap throw IllegalStateException.
     */
    private HashMap<Integer, ColorCombination> getTablesWithFilledOrders(String value) {
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        HashMap<String, String> tablesWithFilledOrders = GsonProvider.get().fromJson(value, type);
        return (HashMap<Integer, ColorCombination>) tablesWithFilledOrders.entrySet()
                .stream()
                .filter(map -> map.getValue().equals("true"))
                .collect(
                        Collectors.toMap(
                                map -> Integer.parseInt(map.getKey()),
                                map -> new ColorCombination("#10279E","#FFFFFF", "#10279E")
                        )
                );
    }
}
