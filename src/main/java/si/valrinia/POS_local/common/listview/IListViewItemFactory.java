/*
 * Builds the row object for one item, handing it the double-click and click callbacks, each taking
 * a row, an Integer position and a View.
 */
package si.valrinia.POS_local.common.listview;

import android.content.Context;
import android.view.View;

public interface IListViewItemFactory<T> {
    IListViewItem_View<T> create(Context c, T item, TriConsumer<IListViewItem_View<T>, Integer, View> onDoubleClick, TriConsumer<IListViewItem_View<T>, Integer, View> onClick);
}
