/*
 * Turns a list of article rows into list row views. Separator rows become a spacer band, and item
 * rows are filled with price, quantity, comment, code, name and discount. Item fields are found by
 * column name in the global article header row, and totals come from price times quantity minus
 * the discount percentage. One row is selected at a time: select repaints the previous view back
 * to its plain look, highlights the new one, records its position and notifies the listener.
 * currentSelectedItemIndex is public so the renderer can read it, carry it over and reset it.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Each row is either a separator, marked by the text SEPARATION in its first column, or an
	 * item row whose fields are read by column name.
	 */
	List<Row> items;
	Context ctx;
	/**
	 * Last view passed to select; it is repainted to the plain look when another row is selected.
	 */
	View previousSelection = null;
	ItemSelectedListener listener;
	OnKolicinaButtonClicked kolMinusCalback, kolPlusCallback;
	/**
	 * Zero-based position of the selected row; getView highlights the row at this position when it
	 * is drawn.
	 */
	public int currentSelectedItemIndex;

	public OrderListAdapter(List<Row> items, Context ctx, OnKolicinaButtonClicked kolMinusCalback, OnKolicinaButtonClicked kolPlusCallback, ItemSelectedListener listener, int currentSelectedItemIndex) {
		this.items = items;
		this.ctx = ctx;
		this.kolMinusCalback = kolMinusCalback;
		this.kolPlusCallback = kolPlusCallback;
		this.listener = listener;
		this.currentSelectedItemIndex = currentSelectedItemIndex;
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Ločilka ali item
		if (items.get(position).columns.get(0).getValue().equals("SEPARATION")) {
			view = prepareSeparation();
		} else {
			// IFACE: this way we can support landscape mode
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				view = ViewGroup.inflate(ctx, R.layout.listviewitem_seznam, null);
			else
				view = ViewGroup.inflate(ctx, R.layout.listviewitem_seznam_land, null);

			prepareView(position, view);
		}

		// Listener ki se kliče ob kliku na item
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(v, position);
			}
		});

		// Setup row appereance
		if (position == currentSelectedItemIndex)
			select(view, position);

		return view;
	}

	public void OnClick(OrderViewModel model, int position, View view) {

	}

	private View prepareSeparation() {
		LinearLayout l = new LinearLayout(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);

		l.setLayoutParams(lp);
		l.setOrientation(LinearLayout.VERTICAL);

		TextView upperSpace = new TextView(ctx);
		upperSpace.setBackgroundColor(GGlobals.NEARLYWHITE);
		upperSpace.setHeight(20);
		TextView separator = new TextView(ctx);
		separator.setBackgroundColor(GGlobals.WHITESTROKE);
		separator.setHeight(20);
		TextView lowerSpace = new TextView(ctx);
		lowerSpace.setBackgroundColor(GGlobals.NEARLYWHITE);
		lowerSpace.setHeight(20);

		l.addView(upperSpace);
		l.addView(separator);
		l.addView(lowerSpace);

		// The tag lets notSeparation tell this view apart, since it has no
		// container_listviewitem_orderitems child to repaint.
		l.setTag("SEPARATION");
		return l;
	}

	private void prepareView(int position, View view) {
		// Pridobivanje raw podatkov
		int columnIndexForBarcode = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");
		int columnIndexForCena = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Cena z davkom");
		int columnIndexForKolicina = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Koli\u010dina");
		int columnIndexforKomentar = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Komentar");
		int columnIndexForCODE = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "\u0160ifra artikla");
		int columnIndexForNaziv = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Naziv");

		String itemBarcode = items.get(position).columns.get(columnIndexForBarcode).getValue();
		String originalItemCena = items.get(position).columns.get(columnIndexForCena).getValue();
		String itemKolicina = items.get(position).columns.get(columnIndexForKolicina).getValue();
		String komentar = items.get(position).columns.get(columnIndexforKomentar).getValue();
		String itemCODE = items.get(position).columns.get(columnIndexForCODE).getValue();
		String itemNaziv = items.get(position).columns.get(columnIndexForNaziv).getValue();

		// Get itemPopust from orderItem's row araay
		String itemPopust = OrderListHelper.GetValue_ByColumnName(items.get(position),
				GGlobals.sifrantArtiklovHeaderRow, "Popust");

		// Koncna cena z davkom
		BigDecimal fullCenaZdavkom = GGlobals.parseItemPrice(originalItemCena).multiply(new BigDecimal(itemKolicina));
		// polni znesek popusta na item
		double znesekPopustaPostavke = fullCenaZdavkom.doubleValue() * Double.parseDouble(itemPopust) / 100f;
		// Polni znesek po odpustu
		double fullCenaZdavkomMinusPopust = fullCenaZdavkom.doubleValue() - znesekPopustaPostavke;

		// SET RACUN (PROIZVOD CENE IN KOLICINE)
		TextView tvItemCena = view.findViewById(R.id.tvCena);
		// A Popust above zero changes the price color; the same test is repeated below for the
		// percent and amount labels.
		if (Double.parseDouble(itemPopust) > 0) {
			tvItemCena.setTextColor(Color.parseColor("#009900"));
		} else {
			tvItemCena.setTextColor(Color.parseColor("#8A8FA8"));
		}

		// The price label always shows the undiscounted total, price times quantity.
		tvItemCena.setText(String.format("%.2f", fullCenaZdavkom) + " €");

		// Kolicina textview
		((TextView) view.findViewById(R.id.tvKolicina)).setText(itemKolicina);

		// Komentar
		TextView tvKomentar = view.findViewById(R.id.tvKomentar);
		tvKomentar.setText(komentar);

		// A null or empty comment hides the comment line so it takes no space.
		if (komentar == null || komentar.isEmpty()) {
			tvKomentar.setVisibility(View.GONE);
		} else {
			tvKomentar.setVisibility(View.VISIBLE);
		}

		// ID_textview
		((TextView) view.findViewById(R.id.tvSifra)).setText(itemCODE);
		// Naziv textview
		((TextView) view.findViewById(R.id.tvNaziv)).setText(itemNaziv);

		// ODSTOTEK POPUSTA TEXTVIEW
		TextView tvPopust = view.findViewById(R.id.tvPopust);
		if (Double.parseDouble(itemPopust) > 0) {
			tvPopust.setText("- " + itemPopust + " %");
			tvPopust.setTextColor(Color.parseColor("#009900"));
		} else {
			tvPopust.setText("");
		}

		// ZNESEK POPUSTA TEXTVIEW
		TextView tvObracunPopust = view.findViewById(R.id.tvObrPopust);

		// KONCNA CENA TEXTVIEW
		TextView tvKoncnaCena = view.findViewById(R.id.tvKoncnaSPopustom);

		// E.g. if parseItemPrice gives 2.50, quantity is 3 and Popust is 10: total 7.50, discount
		// 7.50 × 10 / 100 = 0.75, final 6.75, shown as "6.75 € = " and " - 0.75 €".
		if (Double.parseDouble(itemPopust) > 0) {
			tvKoncnaCena.setText(String.format("%.2f", fullCenaZdavkomMinusPopust) + " € = ");
			tvObracunPopust.setText(" - " + String.format("%.2f", znesekPopustaPostavke) + " €");
			tvObracunPopust.setTextColor(Color.parseColor("#009900"));
		} else {
			// Without a discount only the price label shows an amount.
			tvKoncnaCena.setText("");
			tvObracunPopust.setText("");
		}
	}

	private void select(View v, int position) {
		// Separator views are skipped because they lack the container view that gets the
		// background.
		if (previousSelection != null && notSeparation(previousSelection)) {
			previousSelection
					.findViewById(R.id.container_listviewitem_orderitems)
					.setBackground(GGlobals.getWhiteback(v.getContext()));
			PaintInnerViews(previousSelection, Color.WHITE);
		}

		if (notSeparation(v)) {
			v.findViewById(R.id.container_listviewitem_orderitems).setBackground(GGlobals.getPurplebackBlueStroke(v.getContext()));
			PaintInnerViews(v, Color.parseColor("#D1D7FA"));
		}

		// Recorded even for a separator, so the next select skips repainting it.
		previousSelection = v;
		currentSelectedItemIndex = position;
		// Fires on every select, including those made from getView while rows are drawn.
		listener.onItemSelected();
	}

	private boolean notSeparation(View v) {
		// True for any view whose tag is not SEPARATION, including untagged item rows.
		return !(v.getTag() != null && v.getTag().equals("SEPARATION"));
	}

	void PaintInnerViews(View _v, int color) {
		// Expects the row root to be a ViewGroup; its children are painted, but not the root
		// itself.
		ViewGroup v = (ViewGroup) _v;

		for (int i = 0; i < v.getChildCount(); i++) {
			setBackgroundRecursively(v.getChildAt(i), color);
		}
	}

	/**
	 * Paints the view and, for a ViewGroup, every descendant, depth-first.
	 */
	public void setBackgroundRecursively(View view, int colorInt) {
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;

			view.setBackgroundColor(colorInt);
			for (int i = 0; i < vg.getChildCount(); i++) {
				setBackgroundRecursively(vg.getChildAt(i), colorInt);
			}
		} else
			view.setBackgroundColor(colorInt);
	}
}
