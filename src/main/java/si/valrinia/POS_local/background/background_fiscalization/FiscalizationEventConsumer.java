/*
 * Reacts to a FiscalizationEvent by choosing what to show. It shows an error dialog on error, a
 * blocking dialog when any order is overdue, or a warning that lists unfiscalized orders with the
 * time left; when everything is fiscalized it shows nothing. An optional listener is told of
 * success or failure. The batch fiscalizer receives this consumer so it can reach the same
 * listener after a retry. Nothing happens while service mode is active.
 */
package si.valrinia.POS_local.background.background_fiscalization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.error_handling.Utility;

public class FiscalizationEventConsumer {


	FiscalizationEvent event;

	Activity activity;

	BatchFiscallizeOrders batchFiscallize;

	FiscalizationEventConsumerListener fiscalizationListener;

	public FiscalizationEventConsumer(Activity activity) {
		this.activity = activity;
		batchFiscallize = new BatchFiscallizeOrders(activity);
	}

	public FiscalizationEventConsumer(Activity activity, FiscalizationEventConsumerListener fiscalizationListener) {
		this.activity = activity;
		// Passing this lets BatchFiscallizeOrders report through fiscalizationListener; the
		// one-argument constructor does not pass it, so batch results built there reach no
		// listener.
		this.batchFiscallize = new BatchFiscallizeOrders(activity, this);
		this.fiscalizationListener = fiscalizationListener;
	}

	/**
	 * The event is stored so the service-mode callback in the overdue dialog can read its
	 * unfiscallized list later. Overdue orders take priority: when both lists are non-empty, the
	 * critical dialog is shown first.
	 */
	public void CunsumeEvent(FiscalizationEvent event) {
		this.event = event;

		// bypass service mode
		if(ServiceModeDialog.isServiceModeActive)
			return;


		// error case
		if (event.error != null) {
			Utility.showErrorDialog(activity, "Pri preverjanju fiskaliziranih računov je prišlo do napake. Prosimo kontaktirajte podporo!", event.error);
			if (fiscalizationListener != null) {
				fiscalizationListener.onFiscalizationFail();
			}
			return;
		}

		// The lists are read only after error has been checked, because the error constructor
		// leaves them null.
		if (!event.overdue.isEmpty()) {
			showCriticalUnfiscalizedInvoicesDialog(activity);
		} else if (!event.unfiscallized.isEmpty()) {
			showNonCriticalUnfiscalizedInvoicesDialog(activity, event.unfiscallized);
		} else {
			// everything fiscalized correctly
			if (fiscalizationListener != null) {
				fiscalizationListener.onFiscalizationSuccess();
			}
			return;
		}
	}


	private void showCriticalUnfiscalizedInvoicesDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("POZOR")
				.setMessage("Presegli ste FURS omejitev za čas neizvedene fiskalizacije. \nRačun je potrebno fiskalizirati v roku 48 ur od časa izdaje računa. Za servisni način, prosimo pokličite podporo! \nNadaljna uporaba blagajne ni mogoča!")
				.setPositiveButton("PREKLIČI", (dialog, which) -> {
					// Cancelling restarts EntryActivity as the only activity in a new, cleared
					// task.
					Intent intent = new Intent(context, EntryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				})
				.setNeutralButton("VKLOPI SERVISNI NAČIN", (dialog, which) -> {
					// Once service mode is accepted, the user is given the ordinary warning for
					// the unfiscalized orders.
					new ServiceModeDialog().showServiceModePasswordDialog(context, dialog,
							() -> {
								if (!event.unfiscallized.isEmpty()) {
									showNonCriticalUnfiscalizedInvoicesDialog(activity, event.unfiscallized);
								}
							});
				})
				.setCancelable(false)
				.create().show();
	}

	private void showNonCriticalUnfiscalizedInvoicesDialog(Context context, List<OrderViewModel> unfiscalizedInvoices) {
		StringBuilder message = new StringBuilder("Imate nefiskalizirane račune:\n\n");
		Date currentTime = new Date();
		long maxTime = 48L * 60 * 60 * 1000; // 48 hours in milliseconds

		for (OrderViewModel invoice : unfiscalizedInvoices) {
			// The time left is the 48-hour limit minus the order's age. An order that is 10 h 30
			// min old leaves 37 h 30 min: hours is 37, and minutes is 2250 minus 2220, which is
			// 30. For an overdue order the difference is negative, so both figures come out
			// negative.
			long differenceMillis = maxTime - (currentTime.getTime() - invoice.getDate().getTime());
			long hours = TimeUnit.MILLISECONDS.toHours(differenceMillis);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(differenceMillis));
			message.append(invoice.getInvoiceNumber())
					.append(" - še ").append(hours).append(" ur, ").append(minutes).append(" minut\n");
		}

		message.append("\nProsimo, fiskalizirajte jih čim prej.");

		new AlertDialog.Builder(context)
				.setTitle("Opozorilo")
				.setMessage(message.toString())
				.setPositiveButton("Fiskaliziraj", (di, which) -> {
					// Call the function to handle fiskalization
					new Thread(() -> batchFiscallize.fiscallizeOrders(unfiscalizedInvoices)).start(); // it waits for every order: not on the UI thread
				})
				.setNegativeButton("Zapri", (dialog, which) -> {
					dialog.dismiss(); // Dismiss the dialog
					if (fiscalizationListener != null) {
						fiscalizationListener.onFiscalizationFail(); // Notify that fiscalization failed
					}
				})
				.create().show();
	}


	public interface FiscalizationEventConsumerListener {
		void onFiscalizationSuccess();

		void onFiscalizationFail();
	}
}
