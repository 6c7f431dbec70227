/*
 * Creates a ZObracun_ListView_Item row for each Obracun the generic list adapter asks for, passing
 * the context and both tap callbacks straight through.
 */
package si.valrinia.POS_local.obracun;

import android.content.Context;
import android.view.View;

import si.valrinia.POS_local.common.listview.IListViewItemFactory;
import si.valrinia.POS_local.common.listview.IListViewItem_View;
import si.valrinia.POS_local.common.listview.TriConsumer;

public class ZObracun_ListView_Item_Factory implements IListViewItemFactory<Obracun>
{
	@Override
	public IListViewItem_View<Obracun> create(Context c, Obracun order, TriConsumer<IListViewItem_View<Obracun>, Integer, View> onDoubleClick, TriConsumer<IListViewItem_View<Obracun>, Integer, View> onClick)
	{
		return new ZObracun_ListView_Item(c,order,onDoubleClick,onClick);
	}
}
