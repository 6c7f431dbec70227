/*
 * Turns one Obracun into printable text lines for a Z report. It loads the invoices and dobavnice
 * that belong to the Obracun. Each non-empty group gets its own section with per-item rows,
 * optional tax-rate rows and a total. After that, both groups are merged into one list for the
 * payment-type breakdown, the optional VAT breakdown and the grand total. The tax sections appear
 * only when the davcno_zavezanec flag is set.
 */
package si.valrinia.POS_local.obracun;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.PersistentMap;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.order_formatting_serialization.formatting.FormatterFactory;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.TotalPrice_ByTaxClass_OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;

public class ZObracunFormatter
{
	FormatterFactory factory;
	Map<String, String> headerMap;
	Map<String, String> footerMap;
	boolean zavezanec;
	/**
	 * Fixed width of the horizontal rule lines, separate from row_width, which sizes the
	 * two-column rows.
	 */
	int chars = 32;
	int row_width;

	public ZObracunFormatter(int row_width, boolean davcno_zavezanec)
	{
		zavezanec = davcno_zavezanec;
		this.factory = new FormatterFactory(true);
		// Header and footer contents are read from persistent storage once per formatter.
		headerMap = PersistentMap.Get("persistInvoiceHeaderContent");
		footerMap = PersistentMap.Get("persistInvoiceFooterContent");
		this.row_width = row_width;
	}

	public ArrayList<String> Format(Context context, Obracun item, String headerString) throws Exception
	{
		ObracunOrdersRetriever obracunOrdersRetriever = new ObracunOrdersRetriever(context);
		List<OrderViewModel> rawItems = obracunOrdersRetriever.getInvoices(item);
		List<OrderViewModel> rawDobavnice = obracunOrdersRetriever.getDobavnice(item);

		ArrayList<String> lines = new ArrayList<String>();

		RowFormatter r = new RowFormatter(row_width);
		if (rawItems.size() > 0)
		{
			lines.add(RowFormatter.hr(chars));
			// header reads the first and last invoice, so it is only called inside this non-empty
			// check.
			header(headerString, rawItems, lines);
			lines.add(RowFormatter.hr(chars));
			lines.add("Prodaja končnim kupcem");
			lines.add(RowFormatter.hr(chars));

			poPopustih(rawItems, lines, r);
			if (zavezanec) poDavkih(rawItems, lines, r);
			vseSkupaj(rawItems, lines, r);
		}
		if (rawDobavnice.size() > 0)
		{
			lines.add(RowFormatter.hr(chars));
			lines.add("Dobavnice");
			lines.add(RowFormatter.hr(chars));
			poPopustih(rawDobavnice, lines, r);
			if (zavezanec) poDavkih(rawDobavnice, lines, r);
			vseSkupaj(rawDobavnice, lines, r);
		}

		//combine both lists
		rawDobavnice.addAll(rawItems);

		lines.add(RowFormatter.hr(chars));
		lines.add("Promet po načinu plačila");
		lines.add(RowFormatter.hr(chars));
		poNacinuPlacila(rawDobavnice, lines, r);
		if (zavezanec) {
			lines.add(RowFormatter.hr(chars));
			lines.add("Davki DDV");
			lines.add(RowFormatter.hr(chars));
			poDavkih(rawDobavnice, lines, r);
		}
		lines.add(RowFormatter.hr(chars));
		vseSkupaj(rawDobavnice, lines, r);
		return lines;
	}

	/**
	 * For each order, it gets the tax split from TotalPrice_ByTaxClass_OrderViewModel and adds up
	 * the taxed part and the untaxed part. It prints their sum, for example 12.20 + 50.00 as
	 * "SKUPAJ 62.20". An empty list prints 0.00.
	 */
	private void vseSkupaj(List<OrderViewModel> items, ArrayList<String> lines, RowFormatter r) throws Exception {
		double total_davek = 0;
		double total_no_davek = 0;
		for(OrderViewModel o : items){
			SFurs_TaxesPerSeller taxes =  new TotalPrice_ByTaxClass_OrderViewModel().Execute(o);
			total_davek = total_davek + TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(taxes);
			total_no_davek = total_no_davek + TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(taxes);
		}
		// %.2f follows the default locale, so the decimal separator may be a comma.
		lines.add(r.Fit2StringsToNCharsSpaceAround("SKUPAJ", String.format("%.2f",total_davek + total_no_davek)));
	}

	/**
	 * Adds one row per distinct tax rate, showing the price sum of all entries with that rate.
	 */
	private void poDavkih(List<OrderViewModel> rawItems, ArrayList<String> lines, RowFormatter r)
	{
		lines.add(r.Fit2StringsToNCharsSpaceAround("Davčna stopnja", "Znesek"));
		lines.add(RowFormatter.hr(chars));

		Map<Double, AggregationResult> aggregatedData =
				GroupingUtils.groupBySingleAttributeAndAggregateMultiple(
				rawItems,           // Input data (Full Objects)
				InvoiceItem::getTax,             // Method reference for the attribute to group by
				InvoiceItem::getPrice,
				InvoiceItem::getQuantity
		);

		for(Map.Entry<Double, AggregationResult> e : aggregatedData.entrySet())
		{
			String davcnaStopnja = String.format("%.2f", e.getKey());
			double znesek = e.getValue().getPriceSum();
			lines.add(r.Fit2StringsToNCharsSpaceAround(davcnaStopnja, String.format("%.2f", znesek)));
		}
	}

	/**
	 * Adds one row per payment type, showing the summed price. Its caller passes it the merged
	 * invoice and dobavnice list.
	 */
	private void poNacinuPlacila(List<OrderViewModel> rawItems, ArrayList<String> lines, RowFormatter r)
	{
		lines.add(r.Fit2StringsToNCharsSpaceAround("Način plačila", "Znesek"));
		lines.add(RowFormatter.hr(chars));

		Map<String, AggregationResult> aggregatedData =
				GroupingUtils.groupBySingleAttributeAndAggregateMultiple(
						rawItems,           // Input data (Full Objects)
						InvoiceItem::getPaymentType,             // Method reference for the attribute to group by
						InvoiceItem::getPrice,
						InvoiceItem::getQuantity
				);

		for(Map.Entry<String, AggregationResult> e : aggregatedData.entrySet())
		{
			String nacinPlacila = e.getKey();
			double znesek = e.getValue().getPriceSum();
			lines.add(r.Fit2StringsToNCharsSpaceAround(nacinPlacila, String.format("%.2f", znesek)));
		}

	}

	/**
	 * Takes the first and last entries as the report range, so the result depends on the order the
	 * retriever returns. The list must not be empty.
	 */
	private void header(String header, List<OrderViewModel> rawItems, ArrayList<String> lines)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// Format the date
		String start_day_date = dateFormat.format(rawItems.get(0).getDate());
		String end_day_date = dateFormat.format(rawItems.get(rawItems.size()-1).getDate());
		lines.add(header);
		lines.add("Od računa " + rawItems.get(0).getInvoiceNumber() + ", " + start_day_date);
		lines.add("Do računa " + rawItems.get(rawItems.size()-1).getInvoiceNumber() + ", " + end_day_date);
	}

	/**
	 * Groups by item id and discount together, so the same item sold at two different discounts
	 * gives two separate rows.
	 */
	private void poPopustih(List<OrderViewModel> rawItems, ArrayList<String> lines, RowFormatter r)
	{
		lines.add(r.Fit2StringsToNCharsSpaceAround("Naziv", ""));
		lines.add(r.Fit2StringsToNCharsSpaceAround("Količina", "Cena"));
		lines.add(RowFormatter.hr(chars));

		Map<GroupingUtils.GroupKey, AggregationResult> aggregatedData =
				GroupingUtils.groupByAttributesAndAggregateMultiple(
						rawItems,           // Input data (Full Objects)
						// Groups by item id and discount
						item -> new GroupingUtils.GroupKey(item.getItemId(), item.getDiscount()),
						InvoiceItem::getPrice,
						InvoiceItem::getQuantity
				);

		for (Map.Entry<GroupingUtils.GroupKey, AggregationResult> e : aggregatedData.entrySet())
		{
			GroupingUtils.GroupKey key = e.getKey();
			AggregationResult aggregationResult = e.getValue();
			// Concatenating with "" turns the attribute into a string. An empty string counts as
			// no discount.
			String discountField = key.attributes.get(1) + "";

			double discount;
			if(!discountField.equals(""))
			{
				discount = Double.parseDouble(discountField);
			}
			else
			{
				discount = 0;
			}

			lines.add(r.Fit2StringsToNCharsSpaceAround(((InvoiceItem) key.originalItem).name,""));
			// stripTrailingZeros plus toPlainString prints 2.500 as "2.5" and 10 as "10", never as
			// "1E+1".
			lines.add(r.Fit2StringsToNCharsSpaceAround(aggregationResult.getQuantitySum().stripTrailingZeros().toPlainString(), String.format("%.2f",aggregationResult.getPriceSum())));
			// A discount of 10 adds the line "10.00 % popust". A zero discount adds no line.
			if(discount != 0) lines.add(r.FitStringToNChars(String.format("%.2f",discount) + " % popust"));

		}
	}

}
