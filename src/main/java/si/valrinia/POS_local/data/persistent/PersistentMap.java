/*
 * Stores a string map as JSON in one persistent string slot. LinkedHashMap keeps the insertion
 * order across a save and a load.
 */
package si.valrinia.POS_local.data.persistent;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

import si.valrinia.POS_local.common.GsonProvider;

/** A map kept as JSON in the GPersistentString slot of the same key. */
public class PersistentMap {
    public static Map<String, String> Get(String key) {
        String json = GPersistentString.Get(key);
        Map<String, String> map = json.isEmpty() ? null
                : GsonProvider.get().fromJson(json, new TypeToken<LinkedHashMap<String, String>>(){}.getType());
        // An empty slot, or the JSON null that Set writes for a null map, loads as a new empty
        // map.
        return map == null ? new LinkedHashMap<>() : map;
    }

    public static void Set(String key, Map<String, String> map) {
        GPersistentString.Set(key, GsonProvider.get().toJson(map));
    }
}
