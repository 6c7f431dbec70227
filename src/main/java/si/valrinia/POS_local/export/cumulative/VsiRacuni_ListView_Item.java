/*
 * Builds one row of the order list, showing the invoice or delivery-note number, date, buyer,
 * total, payment method and a checkmark for exported orders. A GestureDetector tells taps apart: a
 * confirmed single tap calls onClick and a double tap calls onDoubleClick, each with this item,
 * its position and the row view. The adapter recolours the row through paintPurple and paintWhite,
 * which act on the layout found by the most recent set call.
 */
package si.valrinia.POS_local.export.cumulative;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.common.listview.IListViewItem_View;
import si.valrinia.POS_local.common.listview.TriConsumer;

public class VsiRacuni_ListView_Item implements IListViewItem_View<OrderViewModel>
{
	Context ctx;
	OrderViewModel item;
	TriConsumer<IListViewItem_View<OrderViewModel>, Integer, View> onDoubleClick;
	TriConsumer<IListViewItem_View<OrderViewModel>, Integer, View> onClick;
	LinearLayout layout;

	public VsiRacuni_ListView_Item(Context c, OrderViewModel item,
								   TriConsumer<IListViewItem_View<OrderViewModel>, Integer, View> onDoubleClick,
								   TriConsumer<IListViewItem_View<OrderViewModel>, Integer, View> onClick)
	{
		this.ctx = c;
		this.item = item;
		this.onDoubleClick = onDoubleClick;
		this.onClick = onClick;
	}

	@Override
	public View set(final int position, View convertView, ViewGroup parent)
	{
		// A fresh view is inflated on every call; convertView is not reused.
		View v = View.inflate(ctx, R.layout.listviewitem_order, null);
		layout = v.findViewById(R.id.container_listviewitem_received_post);
		String number = item.getInvoiceNumber();
		// A leading minus marks a delivery note, e.g. "-15" shows as "Dobavnica #15", while "15"
		// shows as "Račun #15"; storno documents get " (storno)" appended.
		boolean dobavnica = number != null && number.startsWith("-");
		((TextView) v.findViewById(R.id.tvInvoiceNumber)).setText((dobavnica ? "Dobavnica #" + number.substring(1) : "Račun #" + number)
				+ (item.getIsStornoInvoice() ? " (storno)" : ""));
		((TextView) v.findViewById(R.id.tvDate_listviewitem_received_post)).setText(item.getDateString());
		((TextView) v.findViewById(R.id.tvBuyer_listviewitem_received_post)).setText(item.getBuyer());
		((TextView) v.findViewById(R.id.tvRacuniOdDo)).setText(item.getTotal());
		((TextView) v.findViewById(R.id.tvDobavniceOdDo)).setText(item.getPaymentMethod());
		// INVISIBLE keeps the checkmark's space in the row when it is hidden.
		v.findViewById(R.id.exportedCheckmark).setVisibility(item.getExported() ? View.VISIBLE : View.INVISIBLE);

		final GestureDetector gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true from onDown lets the detector go on to report single and double
				// taps for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// onClick is called without a null check, so it must be supplied; onDoubleClick
				// may be null.
				onClick.accept(VsiRacuni_ListView_Item.this, position, v);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (onDoubleClick != null) onDoubleClick.accept(VsiRacuni_ListView_Item.this, position, v);
				return true;
			}
		});
		// The listener returns the detector's result, so the events it handles are consumed.
		v.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
		return v;
	}

	@Override
	public void paintPurple()
	{
		// layout is only assigned inside set, so painting requires that set has already built the
		// row.
		layout.setBackground(GGlobals.getPurplebackBlueStroke(ctx));
	}

	@Override
	public void paintWhite()
	{
		layout.setBackground(GGlobals.getWhiteback(ctx));
	}

	@Override
	public OrderViewModel getItem()
	{
		return item;
	}
}
