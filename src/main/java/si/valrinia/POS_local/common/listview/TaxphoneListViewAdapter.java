/*
 * Builds a fresh row object on every getView call, picking the row type from the item's runtime
 * type, and paints the rows whose positions are in selectedItemIndices. The click callback handed
 * to each row calls onRowClick, which updates the selection and redraws the list. restart clears
 * the selection before the owner swaps the contents.
 */
package si.valrinia.POS_local.common.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.export.cumulative.VsiRacuni_ListView_Item;
import si.valrinia.POS_local.obracun.Obracun;
import si.valrinia.POS_local.obracun.ZObracun_ListView_Item_Factory;

/**
 * Rows of Obracun or OrderViewModel; a tap selects a row (with multiSelect it toggles it among others).
 */
public class TaxphoneListViewAdapter<T> extends BaseAdapter {
    List<T> items;
    Activity activity;
    TriConsumer<IListViewItem_View<T>, Integer, View> onDoubleClick;
    boolean multiSelect;
    /**
     * Holds positions, not items, so they stay valid only while the list keeps the same rows;
     * hence restart.
     */
    public List<Integer> selectedItemIndices = new ArrayList<>();

    public TaxphoneListViewAdapter(List<T> items, Activity activity, TriConsumer<IListViewItem_View<T>, Integer, View> onDoubleClick, boolean multiSelect) {
        this.items = items;
        this.activity = activity;
        this.onDoubleClick = onDoubleClick;
        this.multiSelect = multiSelect;
    }

    public void restart() {
        selectedItemIndices.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        TriConsumer<IListViewItem_View<T>, Integer, View> onClick = (row, pos, v) -> onRowClick(pos);
        // Any item that is not an Obracun is cast to OrderViewModel, so T must be one of these two
        // types or the cast throws ClassCastException.
        IListViewItem_View row = item instanceof Obracun
                ? new ZObracun_ListView_Item_Factory().create(activity, (Obracun) item, (TriConsumer) onDoubleClick, (TriConsumer) onClick)
                : new VsiRacuni_ListView_Item(activity, (OrderViewModel) item, (TriConsumer) onDoubleClick, (TriConsumer) onClick);
        View v = row.set(position, convertView, parent);
        if (selectedItemIndices.contains(position)) row.paintPurple();
        else row.paintWhite();
        return v;
    }

    void onRowClick(Integer position) {
        // position is an Integer, so this calls remove(Object) and removes the value, not the
        // entry at that index. In single-select with 2 selected, tapping 2 leaves none and tapping
        // 5 leaves only 5. With multiSelect and 2 selected, tapping 5 gives 2 and 5.
        boolean wasSelected = selectedItemIndices.remove(position);
        if (!multiSelect) selectedItemIndices.clear();
        if (!wasSelected) selectedItemIndices.add(position);
        notifyDataSetChanged();
    }
}
