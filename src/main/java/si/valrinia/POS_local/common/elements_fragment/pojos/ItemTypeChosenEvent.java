/*
 * Carries the item list of a chosen item type, that type's index and a message, all final. The
 * list is stored as given, so later changes to it show through the event.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import java.util.ArrayList;

public class ItemTypeChosenEvent {
    private final ArrayList<Item> items;
    private final int itemTypeIndex;
    public final String message;
    public ItemTypeChosenEvent(ArrayList<Item> items, int itemTypeIndex, String message) {
        this.message = message;
        this.items = items;
        this.itemTypeIndex = itemTypeIndex;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public int getItemTypeIndex() {
        return itemTypeIndex;
    }
}
