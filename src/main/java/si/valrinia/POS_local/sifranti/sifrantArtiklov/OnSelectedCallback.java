/*
 * Callback interface that receives the index of a selected item.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

public interface OnSelectedCallback {
    void onSelected(int index);
}
