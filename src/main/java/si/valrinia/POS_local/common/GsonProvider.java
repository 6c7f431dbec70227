/*
 * Gives out one shared Gson instance, created when the class is loaded.
 */
package si.valrinia.POS_local.common;

import com.google.gson.Gson;

public class GsonProvider
{
    private static final Gson INSTANCE = new Gson();

    public static Gson get()
    {
        return INSTANCE;
    }
}
