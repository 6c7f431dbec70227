/*
 * Persistent map from string keys to TableParams, stored as one JSON string under TABLE_COLORS.
 * There is no cache: every call reads and parses the whole stored map. Set reads the map, puts the
 * entry and writes the full JSON back, so each write replaces the entire stored value.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class PersistentTableIdxToTableParams {
    public static final String TABLE_COLORS = "TABLE_IDX_TO_TABLE_NAME2";

    public boolean Contains(String key) {
        HashMap<String, TableParams> tableParams = getMap();
        return tableParams.containsKey(key);
    }

    public TableParams Get(String key) {
        // A missing key returns a new TableParams("Default", -1) that is not saved, so Contains
        // still reports false afterwards.
        return getMap().getOrDefault(key, new TableParams("Default", -1));
    }

    public void Set(String key, TableParams value) {
        HashMap<String, TableParams> tableParamsMap = getMap();
        tableParamsMap.put(key, value);
        saveMap(tableParamsMap);
    }

    private void saveMap(HashMap<String, TableParams> tableParamsMap) {
        String json = GsonProvider.get().toJson(tableParamsMap);
        GPersistentString.Set(TABLE_COLORS, json);
    }

    private HashMap<String, TableParams> getMap() {
        String tableColorsJSON = GPersistentString.Get(TABLE_COLORS);
        // A null or empty stored string yields an empty map. The first Set then creates the stored
        // JSON.
        if (tableColorsJSON == null || tableColorsJSON.equals("")) {
            return new HashMap<>();
        }
        Type type = new TypeToken<HashMap<String, TableParams>>() {}.getType();
        return GsonProvider.get().fromJson(tableColorsJSON, type);
    }
}
