/*
 * One list row: set fills and returns the View for a position, and the adapter paints selected
 * rows purple and the rest white.
 */
package si.valrinia.POS_local.common.listview;

import android.view.View;
import android.view.ViewGroup;

public interface IListViewItem_View<T> {
    View set(int position, View convertView, ViewGroup parent);

    void paintPurple();

    void paintWhite();

    T getItem();
}
