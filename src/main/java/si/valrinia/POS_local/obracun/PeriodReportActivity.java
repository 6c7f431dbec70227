/*
 * Builds a report of stored documents for a from–to date range, shows it, and prints it on
 * request. Dates are typed as dd.MM.yyyy, parsed strictly, widened to whole days and used to query
 * the order store. The report lists the invoice number range, the document count, sums per item
 * name, per payment type and per tax rate, and a grand total built from each order's tax-class
 * totals. The lines field holds the last result for the print button and is reset to null whenever
 * a calculation fails.
 */
package si.valrinia.POS_local.obracun;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.printing.PrintImmediatelyOrDelay_Switch;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.TotalPrice_ByTaxClass_OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;

public class PeriodReportActivity extends AppCompatActivity
{
	/**
	 * Line width in characters used for every formatted row and rule.
	 */
	static final int CHARS = 32;
	EditText etOd;
	EditText etDo;
	TextView tvReport;
	/**
	 * Null after a failed calculation, which stops the print button from printing an old report.
	 */
	ArrayList<String> lines;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_report);
		etOd = findViewById(R.id.etPeriodOd);
		etDo = findViewById(R.id.etPeriodDo);
		tvReport = findViewById(R.id.tvPeriodReport);

		Calendar c = Calendar.getInstance();
		etDo.setText(uiFormat().format(c.getTime()));
		// Defaults run from the first day of the current month to today.
		c.set(Calendar.DAY_OF_MONTH, 1);
		etOd.setText(uiFormat().format(c.getTime()));

		findViewById(R.id.btnPeriodIzracunaj).setOnClickListener(v -> onCalculate());
		findViewById(R.id.btnPrint).setOnClickListener(v -> {
			// Print recalculates first, so it always uses the current date fields; if that fails,
			// lines stays null and nothing is printed.
			onCalculate();
			if (lines != null) new PrintImmediatelyOrDelay_Switch(false, this, () -> {}).Go(lines);
		});
		findViewById(R.id.exportBackButton).setOnClickListener(v -> onBackPressed());
	}

	private static SimpleDateFormat uiFormat()
	{
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		// Strict parsing rejects an impossible day such as 32 instead of rolling it into the next
		// month.
		f.setLenient(false);
		return f;
	}

	void onCalculate()
	{
		// Cleared before the attempt so that any failure below leaves no report to print.
		lines = null;
		try
		{
			lines = report(uiFormat().parse(etOd.getText().toString().trim()), uiFormat().parse(etDo.getText().toString().trim()));
			tvReport.setText(String.join("\n", lines));
		}
		catch (NoRecordsException e)
		{
			// An empty period is not treated as an error; its message is shown in the report area
			// instead.
			tvReport.setText(e.getMessage());
		}
		catch (java.text.ParseException e)
		{
			Utility.showWarningDialog(this, "Vnesite datum v obliki dd.mm.llll");
		}
		catch (Exception e)
		{
			Utility.showErrorDialog(this, "Poročila ni bilo mogoče sestaviti.", e);
		}
	}

	ArrayList<String> report(Date od, Date doDate) throws Exception
	{
		// Whole days are queried as text bounds, from 00:00:00 on the first day to 23:59:59 on the
		// last.
		SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd");
		List<OrderViewModel> orders = OrderStore.Factory.getStore(getApplicationContext())
				.getOrdersByDateRange(db.format(od) + " 00:00:00", db.format(doDate) + " 23:59:59");
		if (orders.isEmpty())
			throw new NoRecordsException("V izbranem obdobju ni dokumentov.");

		RowFormatter r = new RowFormatter(CHARS);
		ArrayList<String> out = new ArrayList<>();
		out.add("Periodično poročilo");
		out.add(uiFormat().format(od) + " - " + uiFormat().format(doDate));

		// MinMax bere številke oblike prostor-naprava-številka (kot pri izvozu računa); dobavnice so negativne in jih izpusti
		MinMax.MinMaxResult range = new MinMax().findMinMax(orders.stream().map(o -> {
			// These temporary view models carry only the composed number and exist just to feed
			// MinMax.
			OrderViewModel number = new OrderViewModel();
			number.setInvoiceNumber(o.getBusinessPremiseId() + "-" + o.getElectronicDeviceId() + "-" + o.getInvoiceNumber());
			return number;
		}).collect(Collectors.toList()));
		// When min is null, no invoice range line is written.
		if (range.min != null) out.add("Računi od " + range.min + " do " + range.max);
		out.add("Dokumentov: " + orders.size());

		out.add(RowFormatter.hr(CHARS));
		out.add(r.Fit2StringsToNCharsSpaceAround("Naziv", ""));
		out.add(r.Fit2StringsToNCharsSpaceAround("Količina", "Znesek"));
		out.add(RowFormatter.hr(CHARS));
		// Groups items by name and sums price and quantity; the quantity drops trailing zeros,
		// e.g. 2.500 prints as 2.5, and the amount uses two decimals.
		for (Map.Entry<String, AggregationResult> e : GroupingUtils.groupBySingleAttributeAndAggregateMultiple(orders, InvoiceItem::getName, InvoiceItem::getPrice, InvoiceItem::getQuantity).entrySet())
		{
			out.add(r.Fit2StringsToNCharsSpaceAround(e.getKey(), ""));
			out.add(r.Fit2StringsToNCharsSpaceAround(e.getValue().getQuantitySum().stripTrailingZeros().toPlainString(), String.format("%.2f", e.getValue().getPriceSum())));
		}

		out.add(RowFormatter.hr(CHARS));
		out.add(r.Fit2StringsToNCharsSpaceAround("Način plačila", "Znesek"));
		out.add(RowFormatter.hr(CHARS));
		// Appending "" turns the payment type key into text even when it is not a String or is
		// null.
		for (Map.Entry<String, AggregationResult> e : GroupingUtils.groupBySingleAttributeAndAggregateMultiple(orders, InvoiceItem::getPaymentType, InvoiceItem::getPrice, InvoiceItem::getQuantity).entrySet())
			out.add(r.Fit2StringsToNCharsSpaceAround(e.getKey() + "", String.format("%.2f", e.getValue().getPriceSum())));

		out.add(RowFormatter.hr(CHARS));
		out.add(r.Fit2StringsToNCharsSpaceAround("Davčna stopnja", "Znesek"));
		out.add(RowFormatter.hr(CHARS));
		for (Map.Entry<Double, AggregationResult> e : GroupingUtils.groupBySingleAttributeAndAggregateMultiple(orders, InvoiceItem::getTax, InvoiceItem::getPrice, InvoiceItem::getQuantity).entrySet())
			out.add(r.Fit2StringsToNCharsSpaceAround(String.format("%.2f", e.getKey()), String.format("%.2f", e.getValue().getPriceSum())));

		// The grand total comes from each order's tax-class breakdown, taxed plus untaxed, not
		// from the grouped item sums above.
		double total = 0;
		for (OrderViewModel o : orders)
		{
			SFurs_TaxesPerSeller taxes = new TotalPrice_ByTaxClass_OrderViewModel().Execute(o);
			total += TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(taxes) + TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(taxes);
		}
		out.add(RowFormatter.hr(CHARS));
		out.add(r.Fit2StringsToNCharsSpaceAround("SKUPAJ", String.format("%.2f", total)));
		return out;
	}
}
