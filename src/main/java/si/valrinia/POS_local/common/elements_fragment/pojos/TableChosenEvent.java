/*
 * Carries a message and the index of the chosen table; the index stays writable after
 * construction.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

public class TableChosenEvent {
    public final String message;
    public int selectedTableIndex;
    public TableChosenEvent(String message, int selectedTableIndex) {
        this.message = message;
        this.selectedTableIndex = selectedTableIndex;
    }
}
