/*
 * Builds the screen behind the MojBirobox activity: it fills a list view with file names, lets the
 * user toggle rows on and off, and wires buttons that wipe all app data, delete groups of files by
 * a name pattern, delete the selected files, back up or restore. The activity, a backup runnable
 * and a restore consumer come in through the constructor, and the view only calls back into them.
 * selectedItemIndices is shared between the list adapter and the delete-selected button. It is
 * null until the first render and is replaced by a new list on each render. Deletions that go
 * through the confirmation helper run on a worker thread behind a progress display.
 */
package si.valrinia.POS_local;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.MySimplePositiveDropdownDialog;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;

public class MojBirobox_View {
	MojBirobox activity;
	Runnable onBackup;
	Consumer<String> onRestore;
	/**
	 * Holds positions of highlighted rows, not file names, so a selection only makes sense against
	 * the file list that was last rendered.
	 */
	ArrayList<Integer> selectedItemIndices;

	public MojBirobox_View(MojBirobox activity, Runnable onBackup, Consumer<String> onRestore) {
		this.activity = activity;

		this.onBackup = onBackup;
		this.onRestore = onRestore;
	}

	/**
	 * Posts the rendering to the UI thread, so it may be called from a background thread. An
	 * exception inside the posted work is only logged, while a failure to post shows an error
	 * dialog.
	 */
	public void getFilesAndRenderListView(final ArrayList<String> data) {
		try {
			Log.d("", "");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {


						showFiles();
					} catch (Exception ex) {
						Log.d("", "");
					}
				}

				private void showFiles() {
					ListView listView = activity.findViewById(R.id.listViewMojBirobox);

					// Starting with an empty list clears the earlier selection, whose positions
					// would point at rows of the old data.
					selectedItemIndices = new ArrayList<>();


					CustomArrayAdapter adapter = new CustomArrayAdapter(activity, data);

					listView.setAdapter(adapter);
				}

				// Each file name is drawn as a plain TextView with no layout resource, which is
				// why 0 is passed as the resource id.
				private class CustomArrayAdapter extends ArrayAdapter<String> {
					public CustomArrayAdapter(Context context, ArrayList<String> objects) {
						super(context, 0, objects);
					}

					@NonNull
					@Override
					public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
						View listItem = convertView;
						// The ListView recycles rows, so a new TextView is made only when there is
						// no view to reuse.
						if (listItem == null) {
							TextView textView = new TextView(activity);
							textView.setPadding(10, 10, 10, 10);
							listItem = textView;
						}
						TextView textView = (TextView) listItem;
						textView.setText(getItem(position));
						// The listener is set again on every bind, replacing the one a recycled
						// row had for its earlier position. Tapping once adds the position and
						// greys the row, and tapping again removes it. The cast in
						// remove((Integer) position) removes by value; remove(int) would instead
						// remove by index.
						textView.setOnClickListener(v -> {
							if (selectedItemIndices.contains(position)) {
								v.setBackgroundColor(Color.TRANSPARENT);
								selectedItemIndices.remove((Integer) position);
							} else {
								v.setBackgroundColor(Color.LTGRAY);
								selectedItemIndices.add(position);
							}
						});

						// The background is set on every bind because a recycled view may still be
						// grey from another position.
						if (selectedItemIndices.contains(position)) {
							textView.setBackgroundColor(Color.LTGRAY);
						} else {
							textView.setBackgroundColor(Color.TRANSPARENT);
						}

						return listItem;
					}
				}


			});
		} catch (Exception e) {
			Log.d("", "");
			Utility.showErrorDialog(activity, "Prišlo je do napake pri povezavi s strežnikom", e);
		}
	}

	/**
	 * The restore button reads data when it is clicked, so it sees the same list the screen was
	 * built from. Every button is looked up by id, so the layout must contain all seven.
	 */
	public void renderButtons(ArrayList<String> data) {

		Button btn_wipeCleanAllDataInApplication = activity.findViewById(R.id.btn_wipeCleanAllDataInApplication);
		btn_wipeCleanAllDataInApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmationDialog();
			}

			private void showConfirmationDialog() {
				new AlertDialog.Builder(activity)
						.setTitle("Potrdite izbris vseh podatkov")
						.setMessage("Ali ste prepričani da želite izbrisati popolnoma vse podatke?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteDataBirobox(activity);
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}

			// The predicate always returns false, so every preference file is cleared, and then
			// every order in the order store is deleted.
			private void deleteDataBirobox(Activity activity) {
				deleteAllSharedPrefs(activity, preference_name ->
						// return false to delete all preferences
						false
				);
				OrderStore.Factory.getStore(activity.getApplicationContext()).deleteAllOrders();
			}


			// Finds the preference files by listing the shared_prefs folder beside the app's files
			// directory, opens each one by name and clears it with commit, which writes
			// synchronously. The files are emptied rather than deleted. If the folder is missing,
			// the listing is null and nothing is cleared. Any exception is only printed.
			private void deleteAllSharedPrefs(Activity activity, Function<String, Boolean> doNotDeletePreferenceFunc) {
				try {
					String packageName = activity.getApplicationContext().getFilesDir().getParent();
					File sharedPreferencesDir = new File(packageName + "/shared_prefs/");
					String[] sharedPreferencesFileNames = sharedPreferencesDir.list();
					if (sharedPreferencesFileNames != null) {
						for (String sharedPreferenceFileName : sharedPreferencesFileNames) {
							// delete all preferences except ones we don't want to delete
							if (!doNotDeletePreferenceFunc.apply(sharedPreferenceFileName)) {
								// Every ".xml" in the name is removed, so "settings.xml" is opened
								// as "settings".
								SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences(sharedPreferenceFileName.replace(".xml", ""), android.content.Context.MODE_PRIVATE);
								sharedPref.edit().clear().commit();
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		Button deleteartiklibtn = activity.findViewById(R.id.btn_deleteartikli);
		deleteartiklibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pattern string goes to the activity, which does the matching. This button
				// passes "Art_", and the buttons below pass "Par_", "TouchScreen" and ".txt".
				aliStePrepricaniDaZeliteIzbrisati(activity, "Ali ste prepričani da želite izbrisati artikle?", "Brišem", "Brisanje poteka.", "Brisanje ni bilo uspešno!", new Callable<Integer>() {
					public Integer call() throws Exception {
						activity.onDeleteAllButtonPress("Art_");
						return null;
					}
				});
			}
		});

		Button deletepartnerjibtn = activity.findViewById(R.id.btn_deletepartnerji);
		deletepartnerjibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aliStePrepricaniDaZeliteIzbrisati(activity, "Ali ste prepričani da želite izbrisati partnerje?", "Brišem", "Brisanje poteka.", "Brisanje ni bilo uspešno!", new Callable<Integer>() {
					public Integer call() throws Exception {
						activity.onDeleteAllButtonPress("Par_");
						return null;
					}
				});
			}
		});

		Button deletetouchscreenbtn = activity.findViewById(R.id.btn_deletetouchscreen);
		deletetouchscreenbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aliStePrepricaniDaZeliteIzbrisati(activity, "Ali ste prepričani da želite izbrisati touchscreen?", "Brišem", "Brisanje poteka.", "Brisanje ni bilo uspešno!", new Callable<Integer>() {
					public Integer call() throws Exception {
						activity.onDeleteAllButtonPress("TouchScreen");
						return null;
					}
				});
			}
		});


		Button deletelistsbtn = activity.findViewById(R.id.btn_deletelists);
		deletelistsbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aliStePrepricaniDaZeliteIzbrisati(activity, "Ali ste prepričani da želite izbrisati vse izvožene sezname?", "Brišem", "Brisanje poteka.", "Brisanje ni bilo uspešno!", new Callable<Integer>() {
					public Integer call() throws Exception {
						activity.onDeleteAllButtonPress(".txt");
						return null;
					}
				});
			}
		});

		Button deleteselectedbtn = activity.findViewById(R.id.btn_deleteselected);
		deleteselectedbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aliStePrepricaniDaZeliteIzbrisati(activity, "Ali ste prepričani da želite izbrisati izbrane datoteke?", "Brišem", "Brisanje poteka.", "Brisanje ni bilo uspešno!", new Callable<Integer>() {
					public Integer call() throws Exception {
						// Passes the same list object that the adapter's click listeners change;
						// it is read on the worker thread.
						activity.onDeleteSelectedButtonPress(selectedItemIndices);
						return null;
					}
				});
			}
		});

		Button backupButton = activity.findViewById(R.id.btn_backupDatabase);
		backupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackup.run();
			}
		});

		Button restoreButton = activity.findViewById(R.id.btn_restoreDatabase);
		restoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The restore choices come from the rendered file list: only ".bak" names are
				// kept, each is cut before "part", and duplicates are merged.
				ArrayList<String> filteredData = filterAndModify(data);
				MySimplePositiveDropdownDialog dialog = new MySimplePositiveDropdownDialog(activity, "Izberite datum za restavriranje arhiva", filteredData.toArray(new String[0]), new MySimplePositiveDropdownDialog.OnPositiveButtonClickListener() {
					public void onClick(String selectedOption) {
						try {
							// Any exception thrown by the restore consumer is caught and dropped
							// here.
							onRestore.accept(selectedOption);
						} catch (Exception e) {

						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Parses an eight-digit year, month and day string strictly. With lenient parsing off, an
	 * impossible day throws ParseException instead of rolling over into the next month.
	 */
	public static Date parseDate(String dateStr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		return sdf.parse(dateStr);
	}

	/**
	 * Keeps only names ending in ".bak" and cuts each one at the first "part", so "dbpart1.bak"
	 * and "dbpart2.bak" both become "db" and appear once. A name without "part" keeps its full
	 * text, including ".bak". The result follows HashSet order, so it is not sorted.
	 */
	public static ArrayList<String> filterAndModify(final ArrayList<String> data) {
		Set<String> uniqueItems = new HashSet<>();

		for (String s : data) {
			if (s.endsWith(".bak")) {
				int indexOfPart = s.indexOf("part");
				if (indexOfPart != -1) {
					s = s.substring(0, indexOfPart);
				}
				uniqueItems.add(s);
			}
		}

		return new ArrayList<>(uniqueItems);
	}


	/**
	 * Asks text with DA/NE buttons. On DA it closes any progress display, opens a new one titled
	 * loadingPromptTitle, runs delete on a new thread and closes the progress display whether
	 * delete succeeds or fails. On failure it shows failPrompt followed by the exception message.
	 * The value the Callable returns is ignored.
	 */
	void aliStePrepricaniDaZeliteIzbrisati(final Activity activity, String text, final String loadingPromptTitle, final String loadingPrompt, final String failPrompt, final Callable<Integer> delete) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
						ApplicationStatusDisplayer.progressOpenOnUiThread(activity, loadingPromptTitle, loadingPrompt);

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									delete.call();
									ApplicationStatusDisplayer.progressClose();
								} catch (Exception ex) {
									ApplicationStatusDisplayer.progressClose();
									ApplicationStatusDisplayer.displayError(activity, failPrompt + ex.getMessage());
								}
							}
						}).start();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						ApplicationStatusDisplayer.progressClose();
						break;
				}
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setMessage(text).setPositiveButton("DA", dialogClickListener).setNegativeButton("NE", dialogClickListener)
				.create();

		// getButton returns null until the dialog has been shown, so the button colours are
		// applied in the show listener.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface arg0) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(GGlobals.BLUE);
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(GGlobals.RED);
			}
		});

		alertDialog.show();
	}
}
