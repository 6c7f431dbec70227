/*
 * Lists the stored Z reports and lets the user print or upload the selected one. Both buttons go
 * through withSelectedZ, which takes the selected report, gets fiscal data through
 * SecurePrintGetCredentials, and formats the report 32 characters wide before passing the lines
 * on. Export runs on a new thread: it uploads the text under a name built from the report number
 * and date, marks the report as exported and reloads the list.
 */
package si.valrinia.POS_local.obracun;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.export.cumulative.SecurePrintGetCredentials;
import si.valrinia.POS_local.order_finishing.DataAccessorInstantiatedGuard;
import si.valrinia.POS_local.order_finishing.RunnableOperation;
import si.valrinia.POS_local.order_finishing.printing.PrintImmediatelyOrDelay_Switch;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class ZObracunActivity extends AppCompatActivity
{
	List<Obracun> items;
	ZObracunActivityView view;
	ObracunRepository repository;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		repository = new ObracunRepository(this);
		items = repository.getAllZObracun();
		view = new ZObracunActivityView(this, items);
		view.setupGui();
	}

	public void onPrintButtonClick()
	{
		withSelectedZ((obracun, content) -> new PrintImmediatelyOrDelay_Switch(false, this, () -> {}).Go(content));
	}

	public void onExportButtonClick()
	{
		withSelectedZ((obracun, content) -> {
			try
			{
				// The upload runs on its own thread inside the guarded operation; its failures are
				// reported there, because they cannot reach the outer catch.
				new DataAccessorInstantiatedGuard(this, new RunnableOperation(ovm -> new Thread(() -> {
					try
					{
						// The upload overwrites, so exporting the same report again replaces the
						// earlier file, e.g. "/ZObracun-5-<date>.txt".
						DataAccessorSingleton.getInstance().UploadWithOverwrite("/ZObracun-" + obracun.getNumber() + "-" + obracun.getDateString() + ".txt", String.join("\n", content));
						repository.setExported(obracun);
						// Reloads from the repository so the new exported state appears in the
						// list.
						view.restartListView(repository.getAllZObracun());
					}
					catch (Exception e)
					{
						Utility.showErrorDialog(this, "Izvoz Z obračuna ni uspel. Ali imate vklopljen internet?", e);
					}
				}).start())).Execute(new HashMap<>(), null);
			}
			catch (Exception e)
			{
				Utility.showErrorDialog(this, "Izvoz Z obračuna ni uspel.", e);
			}
		});
	}

	/*
	 * Izbrani Z obračun oblikuje kot pri tiskanju ob zaključku blagajne
	 */
	private void withSelectedZ(BiConsumer<Obracun, ArrayList<String>> action)
	{
		// With no report selected, only a toast is shown.
		if (view.adapter.selectedItemIndices.size() == 0)
		{
			Toast.makeText(this, "Izberite Z obračun!", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the first selected index is used, even if several are selected.
		Obracun obracun = items.get(view.adapter.selectedItemIndices.get(0));
		Consumer<FursFiscalData> format = ffd -> {
			try
			{
				// The taxpayer flag from the fiscal data is passed to the formatter together with
				// the 32-character width.
				ZObracunFormatter formatter = new ZObracunFormatter(32, ffd.isDavcniZavezanec());
				action.accept(obracun, formatter.Format(getApplicationContext(), obracun, "Z Obračun št.: " + obracun.getNumber()));
			}
			catch (Exception ex)
			{
				Utility.showErrorDialog(this, ex.getMessage(), ex);
			}
		};
		new SecurePrintGetCredentials(this, format).print();
	}
}
