/*
 * Turns any object into JSON with one shared Gson instance.
 */
package si.valrinia.POS_local.ellypos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonService {

    // Elly expects ISO-8601 dates
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();

    /**
     * A null object gives the text null; the date pattern applies to Date fields.
     */
    public static String serializeObject(Object object) {
        return gson.toJson(object);
    }
}
