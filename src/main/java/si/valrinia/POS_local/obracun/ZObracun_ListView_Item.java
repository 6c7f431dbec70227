/*
 * Builds and styles one row of the Z report list for an Obracun. set inflates a new row each time
 * and fills in the number, the date, the exported mark and the invoice and dobavnica ranges. It
 * also routes confirmed single taps to the onClick callback. paintPurple and paintWhite recolour
 * the row's inner views for the selected and normal states. They use the layout that set stores,
 * so set must run first.
 */
package si.valrinia.POS_local.obracun;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.listview.IListViewItem_View;
import si.valrinia.POS_local.common.listview.TriConsumer;

public class ZObracun_ListView_Item implements IListViewItem_View<Obracun>
{
	Context ctx;
	Obracun item;
	TriConsumer<IListViewItem_View<Obracun>, Integer, View> onDoubleClick;
	TriConsumer<IListViewItem_View<Obracun>, Integer, View> onClick;
	LinearLayout layout;

	public ZObracun_ListView_Item(Context c,
								 Obracun item,
								 TriConsumer<IListViewItem_View<Obracun>, Integer, View> onDoubleClick,
								 TriConsumer<IListViewItem_View<Obracun>, Integer, View> onClick)
	{
		this.item = item;
		this.ctx = c;
		this.onDoubleClick = onDoubleClick;
		this.onClick = onClick;

	}

	@Override
	public View set(final int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call, and convertView is never reused.
		View v = View.inflate(ctx, R.layout.listviewitem_zobracun, null);
		setGestureDetector(v,item,position);

		TextView dateView = v.findViewById(R.id.tvDate_listviewitem_received_post);
		dateView.setText(item.getDateString());

		layout = v.findViewById(R.id.container_listviewitem_received_post);
		TextView invoiceNumberView = v.findViewById(R.id.tvInvoiceNumber);
		invoiceNumberView.setText("ZObračun #" + item.getNumber());
		determineExportedCheckmark(v);

		TextView stevilkeRacunov = v.findViewById(R.id.tvRacuniOdDo);
		// When both numbers are "0", the Obracun has no invoices, so the whole parent row is
		// hidden rather than showing "0-0".
		if(item.getStartingInvoiceNumber().equals("0") && item.getEndInvoiceNumber().equals("0")){
			((View)stevilkeRacunov.getParent()).setVisibility(View.GONE);
		}else{
			stevilkeRacunov.setText(item.getStartingInvoiceNumber() + "-" + item.getEndInvoiceNumber());
		}


		TextView stevilkeDobavnic = v.findViewById(R.id.tvDobavniceOdDo);
		if(item.getEndDobavnicaNumber().equals("0") && item.getStartingDobavnicaNumber().equals("0")){
			((View)stevilkeDobavnic.getParent()).setVisibility(View.GONE);
		}else{
			// Hyphens are removed from each number first, so the only hyphen left is the range
			// separator.
			stevilkeDobavnic.setText(item.getEndDobavnicaNumber().replace("-","")+"-"+item.getStartingDobavnicaNumber().replace("-",""));
		}

		return v;
	}

	void setGestureDetector(View itemView, Obracun obracun, int position)
	{
		// onSingleTapConfirmed fires only after the detector rules out a double tap, so a click
		// reaches onClick with a short delay.
		final GestureDetector gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				onClick.accept(ZObracun_ListView_Item.this,position,itemView);
				return super.onSingleTapConfirmed(e);
			}
		});
		itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's return value decides whether the touch is consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void paintPurple()
	{
		layout.setBackground(GGlobals.getPurplebackBlueStroke(ctx));
		PaintInnerViews(layout,Color.parseColor("#D1D7FA"));
	}

	@Override
	public void paintWhite()
	{
		layout.setBackground(GGlobals.getWhiteback(ctx));
		PaintInnerViews(layout,Color.WHITE);
	}

	@Override
	public Obracun getItem()
	{
		return item;
	}

	void determineExportedCheckmark(View v)
	{
		LinearLayout exportedCheck = v.findViewById(R.id.exportedCheckmark);
		if (item.isExported())
		{
			exportedCheck.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the checkmark's space, so rows line up whether or not the Obracun is
			// exported.
			exportedCheck.setVisibility(View.INVISIBLE);
		}
	}
	void PaintInnerViews(View v, int color)
	{
		ViewGroup innerView = (ViewGroup) v;
		for(int i = 0; i < innerView.getChildCount(); i++)
		{
			setBackgroundRecursively(innerView.getChildAt(i),color);
		}
	}

	/**
	 * Walks the view tree and paints every group and leaf. The exportedCheckmark group is skipped
	 * together with all its children, and so is the tvBuyer_listviewitem_received_post leaf, so
	 * both keep their own backgrounds.
	 */
	public void setBackgroundRecursively(View view, int color)
	{
		if(view instanceof ViewGroup)
		{
			if(view.getId() == R.id.exportedCheckmark)
			{
				return;
			}

			ViewGroup vg = (ViewGroup) view;
			view.setBackgroundColor(color);

			for(int i = 0; i < vg.getChildCount(); i++)
			{
				setBackgroundRecursively(vg.getChildAt(i),color);
			}
		}
		else
		{
			if(view.getId() == R.id.tvBuyer_listviewitem_received_post) return;
			view.setBackgroundColor(color);
		}
	}
}
