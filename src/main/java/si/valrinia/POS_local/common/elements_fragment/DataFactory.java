/*
 * Builds the Table lists that the element grids display: numbered placeholders, the top-level
 * touchscreen categories, or the items under one chosen category. The category and item lists are
 * parsed again from the stored touchscreen JSON on every call, so no state is kept between calls.
 */
package si.valrinia.POS_local.common.elements_fragment;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.TouchscreenElement;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;

public class DataFactory
{
    public static ArrayList<Table> getTables() {

        ArrayList<Table> tables = new ArrayList<>();
        // Produces 32 tables whose second constructor value runs from "0" to "31".
        for (int i = 0; i < 32; i++) {

            tables.add(new Table("#FFFFFF", String.valueOf(i), "#000000", "0", "", "",null));
        }
        return tables;
    }

    public static ArrayList<Table> getItemTypes() {

        Type type = new TypeToken<List<TouchscreenElement>>() {
        }.getType();
        String json = fullTouchscreen();
        List<TouchscreenElement> elements = GsonProvider.get().fromJson(json, type);

        ArrayList<Table> itemTypes = new ArrayList<>();
        for (TouchscreenElement te : elements) {
            // Skips leaf elements, as getItems does. A position in this list is therefore the
            // index getItems expects.
            if (te.getChildren().size() == 0) continue;
            itemTypes.add(new Table("#FFFFFF", getUpperCaseFirstLetterThenLowercase(te.getOpis()), "#000000", "0", "",  te.getnCol() +"",null));
        }
        return itemTypes;
    }

    public static ArrayList<Table> getItems(String itemTypeIndex) {

        Type type = new TypeToken<List<TouchscreenElement>>() {
        }.getType();
        String json = fullTouchscreen();
        List<TouchscreenElement> elements = GsonProvider.get().fromJson(json, type);
        elements.removeIf(t -> t.getChildren().size() == 0); // the same categories getItemTypes shows
        // The index is a numeric string. Non-numeric text throws NumberFormatException, and a
        // value outside the filtered list throws IndexOutOfBoundsException.
        TouchscreenElement te = elements.get(Integer.parseInt(itemTypeIndex));
        elements = te.getChildren();

        ArrayList<Table> items = new ArrayList<>();
        for (TouchscreenElement t : elements) {
            items.add(new Table("#FFFFFF", getUpperCaseFirstLetterThenLowercase(t.getOpis()), "#000000", "0", "", t.getSifra(),null));
        }
        return items;
    }

    /**
     * Keeps the first character and lowercases the rest with Locale.ROOT, so "BURGER" becomes
     * "Burger" and "bURGER" becomes "burger". Null and one-character text are returned unchanged.
     */
    static String getUpperCaseFirstLetterThenLowercase(String text) {
        return (text == null || text.length() < 2) ?
                text : text.charAt(0) + text.substring(1).toLowerCase(Locale.ROOT);
    }


    public static String fullTouchscreen()
    {
        return GPersistentTouchscreen.Get();
    }
}
