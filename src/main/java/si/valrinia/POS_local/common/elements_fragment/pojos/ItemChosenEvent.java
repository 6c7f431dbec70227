/*
 * Carries a message and the index of the chosen item; both are fixed at construction.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

public class ItemChosenEvent {
    private int selectedItemIndex;
    public final String message;
    public ItemChosenEvent(String message, int index) {
        this.message = message;
        this.selectedItemIndex = index;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }
}
