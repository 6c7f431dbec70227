/*
 * Shows the active table's order list and lets the operator edit it, with its items, quantity and
 * price totals, and optional intro text. Items come from command buttons, code-list pickers and
 * scanners: an embedded ZXing camera view, a broadcast receiver on one device model, or BarcodeGun
 * on the rest. Every edit goes through the ITableCursor in orderCursor, which is fetched again on
 * each onResume, and then calls renderOrderListGUI to rebuild the table while keeping its scroll
 * position. Row selections come from the renderer as 1-based indices and are turned into 0-based
 * model indices by subtracting one. The popup menu opens reports, Z and X settlement, backup and
 * settings. Fiscalization results arrive over EventBus, but only between onStart and onStop.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import si.valrinia.POS_local.BiroboxAlertDialogPrompt;
import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.DatabaseBackup;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationEvent;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationEventConsumer;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationService;
import si.valrinia.POS_local.background.background_newyearcheck.ArhivActivity;
import si.valrinia.POS_local.barcode_scanning.BarcodeGun;
import si.valrinia.POS_local.command_buttons.CommandButtonsGrid;
import si.valrinia.POS_local.command_buttons.SpecifiedCommandButtons;
import si.valrinia.POS_local.command_buttons.buttons.InfoButton;
import si.valrinia.POS_local.command_buttons.buttons.PregledButton;
import si.valrinia.POS_local.command_buttons.buttons.SettingsButton;
import si.valrinia.POS_local.command_buttons.observables.ButtonEventObserver;
import si.valrinia.POS_local.command_buttons.observables.ScanButtonEventObservable;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.android.dialog.EllyPos;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.export.cumulative.SecurePrintGetCredentials;
import si.valrinia.POS_local.obracun.Obracun;
import si.valrinia.POS_local.obracun.ObracunRepository;
import si.valrinia.POS_local.obracun.PeriodReportActivity;
import si.valrinia.POS_local.obracun.ZObracunActivity;
import si.valrinia.POS_local.obracun.ZObracunFormatter;
import si.valrinia.POS_local.order_finishing.OrderViewModelCreator;
import si.valrinia.POS_local.order_finishing.printing.PrintImmediatelyOrDelay_Switch;
import si.valrinia.POS_local.order_formatting_serialization.NarociloFormatter;
import si.valrinia.POS_local.order_formatting_serialization.RacunFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.FiscalizationActivity;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.layouts.FourButtonsLayout;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed.TrimmedOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.IOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer.NewOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.printing.ADocumentRenderer;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;
import si.valrinia.POS_local.sifranti.SifrantHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

public class OrdersActivity extends AppCompatActivity implements ButtonEventObserver, FourButtonsLayout.OnFourButtonsClickListener, ItemSelectedListener, IDataAccessorCaller {


    //region Fields

    private static final String BARCODE_ACTION = "com.android.server.scannerservice.broadcast";
    private static final String BARCODE_PARAM  = "m3scannerdata";

    static final String FILENAME = "storage.json";

    /**
     * Log tag used when showing or hiding the camera scanner view fails.
     */
    static final String TAG = "OrderList activity";

   /*
    * OrderList is captured as a field ( to be used from ADocumentRenderer )
    */
    public static OrderList orderListForADocumentRenderer;

    /*
     * Simple busy-wait lock used while clearing the order list
     */
    public static boolean ordersLock;

    /*
     * Order list renderer; the instance is created once and preserved over the activity
     * lifetime (also over resume)
     */
    IOrderListRenderer renderer;

    private boolean created = false;

    /*
     * The list of command buttons to render on the Orders screen
     */
    public String[] commandButtonsToRender;

    /**
     * Built in setupSwipeGestureDetector during onCreate; onTouchEvent dereferences it, so it must
     * be assigned before any touch reaches the activity.
     */
    private GestureDetector gestureDetector;

    HorizontalScrollView horizontalScrollView;

    private Callable<Integer> onRowSelectedCallback;

    /**
     * Replaced on every onResume by GGlobals.tableCursorFactoryCreate(). All item edits, totals,
     * the buyer and the intro text read and write through it. updateIntroText and
     * updateSkupniZnesek check it for null; the edit methods dereference it directly.
     */
    public ITableCursor orderCursor;

    //endregion Fields

    //region Activity lifecycle events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // render() must run before everything else here because it calls setContentView; the
        // findViewById calls in buildCommandButtonsGrid, prepareFooter and the camera setup need
        // that layout.
        super.onCreate(savedInstanceState);
        render();
        // The new accessor is not stored here. The activity is passed as its IDataAccessorCaller,
        // and onDataAccessorInstantiationCompleted publishes the accessor.
        new BiroboxDataAccessor( GPersistentApiKey.Get(), this);
        // The service's FiscalizationEvents reach onFiscalizationEvent only while this activity is
        // registered on EventBus, which is between onStart and onStop.
        startService(new Intent(this, FiscalizationService.class));

        setupSwipeGestureDetector();

        // Registers as a ButtonEventObserver so that gumbModeScanAllowedChanged receives the scan
        // button's on and off state.
        ScanButtonEventObservable.subscribe(this);
        // The "onCreate" path checks the camera permission and builds the camera view when the
        // "kamera" setting is "VKLOPI". It also picks the button set with or without the scan
        // button before the grid below is built.
        barcodeFunctionality("onCreate");

        // The print-button choice is made before buildCommandButtonsGrid, which reads
        // SpecifiedCommandButtons when it picks the buttons to draw.
        if(GPersistentString.Get("vkljucitiskanje").equals("DA")) SpecifiedCommandButtons.setWithTiskaj();
        else SpecifiedCommandButtons.setWithoutTiskaj();

        // A failure while building the grid or footer leaves a dialog whose OK calls
        // finishAffinity, which closes this activity and the ones below it in the task.
        try {
            buildCommandButtonsGrid();
            prepareFooter();
        }catch (Exception ex){
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to create command buttons: " + ex.getMessage())
                    .setPositiveButton("OK", (dialog, which) -> finishAffinity())
                    .show();
        }


        // On the device model matched here, scans arrive as system broadcasts. Other devices use
        // BarcodeGun, which onResume initiates again on every resume.
        if(GGlobals.deviceModel.equals("M3-SL10"))
            initiateBroadcastReceiver();
        else
            BarcodeGun.initiate(this);

    }

    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor accessor) {
        // Stores the accessor in the singleton so that other code can reach it without holding a
        // reference to this activity.
        DataAccessorSingleton.setInstance(accessor);

    }

    @Override
    protected void onStart() {
        // Register here and unregister in onStop must stay paired: EventBus throws when the same
        // subscriber is registered twice.
        super.onStart();

        /**
         * register to fiscalization asynchronous task after this activity has started
         */
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        /**
         * unregister the same registration
         */
        EventBus.getDefault().unregister(this);
        // onStop passes "onDestroy", which pauses and hides the camera preview when the camera is
        // enabled; onResume resumes it.
        barcodeFunctionality("onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFiscalizationEvent(FiscalizationEvent event) {

        // Runs on the main thread because of ThreadMode.MAIN. A new consumer without a listener is
        // created for each event, unlike the one zakljuciBlagajno builds.
        new FiscalizationEventConsumer(this).CunsumeEvent(event);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is forwarded, and onRequestPermissionsCameraResult checks
        // the code again itself. Every other code just returns.
        switch (requestCode) {
            case PERMISSION_CAMERA_RESULT_CODE:
                onRequestPermissionsCameraResult(requestCode, permissions, grantResults);
            default:
                return;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // If an EllyPos dialog is active, it is told that the activity has resumed.
        if(EllyPos.activeInstance != null) EllyPos.activeInstance.onActivityResume();

        /**
         * Retrieve the current ITableCursor
         */
        try{
            // The cursor is fetched again on every resume, so the screen follows whichever table
            // GGlobals currently supplies. A failure shows a dialog, but execution carries on to
            // the probe below.
            orderCursor = GGlobals.tableCursorFactoryCreate();
        }catch (Exception ex){
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to activate table: " + ex.getMessage())
                    .setPositiveButton("OK", (dialog, which) -> finishAffinity())
                    .show();
        }


        /**
         * Retrieve the ITableCursor again if the current one is not usable
         */
        try{
            // getPartner is used as a probe. If it throws, including when the first fetch failed
            // and the cursor is null, one more fetch is tried; a second failure shows an error and
            // returns before anything else uses the cursor.
            orderCursor.getPartner();
        }catch (Exception ex){
            Log.d("ASDFSADF","SDFASDFASF");
            try{
                orderCursor = GGlobals.tableCursorFactoryCreate();
            }catch (Exception e){
                Utility.showErrorDialog(this, "Seznama ni bilo mogoče odpreti.", e);
                return;    // no usable cursor: nothing below can run
            }
        }
        // The buyer button text changes only when the partner is non-null and has a non-empty
        // name; otherwise it keeps its previous text.
        Partner partner = orderCursor.getPartner();
        if (partner!= null && !partner.getName().isEmpty()){
            GGlobals.setBuyerButtonText(partner.getName());
        }
        // Devices that do not get broadcasts initiate BarcodeGun again on every resume, as well as
        // in onCreate.
        if(!GGlobals.deviceModel.equals("M3-SL10"))
            BarcodeGun.initiate(this);

        // Resumes and shows the camera preview when it is enabled and was created, and refreshes
        // the choice of scan button.
        barcodeFunctionality("onResume");

        // The print setting is read again so that a change made in settings is picked up, but only
        // the SpecifiedCommandButtons choice changes here; the grid built in onCreate is not
        // rebuilt in onResume.
        if(GPersistentString.Get("vkljucitiskanje").equals("DA")) SpecifiedCommandButtons.setWithTiskaj();
        else SpecifiedCommandButtons.setWithoutTiskaj();

        // The table is redrawn only when the cursor has a current order list; otherwise the views
        // already on screen stay as they were.
        if (orderCursor.getCurrentOrderList() != null) {
            renderOrderListGUI();
        }
    }

    @Override
    public void onDestroy(){
        // Pauses and hides the camera preview before the activity is torn down.
        barcodeFunctionality("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both code-list activities report a choice with result code 1. Any other result, such as
        // leaving without a choice, is ignored.
        if(requestCode == BuyersActivity.EXTRA_RESULT_CODE && resultCode == 1) {
            onKupecSelectedFromSifrant(data);
        } else if(requestCode == ArticleActivity.EXTRA_RESULT_CODE && resultCode == 1) {
            onArtikelSelectedFromSifrant(data);
        }
    }

    /**
     * Finishes this instance and starts it again with the same intent and extras, so onCreate runs
     * again, rebuilding the buttons, footer and scanner setup.
     */
    public void resetActivity(){
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed(){

        // super.onBackPressed is never called, so Back only asks for confirmation. Confirming
        // starts EntryActivity with CLEAR_TASK and NEW_TASK, which removes every activity in the
        // task, this one included.
        new BiroboxAlertDialogPrompt().show(this, "Ali se želite vrniti na vpisno okno?", "", "", "", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Intent intent = new Intent(OrdersActivity.this, EntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return null;
            }
        });


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events that no child view consumed go to the swipe detector.
        return gestureDetector.onTouchEvent(event);
    }

    private void setupSwipeGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a left-to-right fling counts. For example, a fling from x 100 to x 400
                // returns to the touchscreen activity; a fling from 400 to 100 returns false and
                // is ignored.
                if (e2.getX() > e1.getX()) {
                    return onSwipeRight();
                }
                return false;
            }
        });
    }
    //endregion

    //region Orders Activity Toolbar

    /**
     * Sets up the layout, the title and the button that opens the popup menu
     */
    private void render(){

        setContentView(R.layout.activity_orders);

        HorizontalScrollView commandButtonHorizontalScrollView = findViewById(R.id.commandButtonHorizontalScrollView);
        // Turning off scrollbar fading keeps the command-button scrollbar drawn all the time
        // instead of letting it fade out.
        commandButtonHorizontalScrollView.setScrollbarFadingEnabled(false);

        TextView ordersTitle=findViewById(R.id.ordersTitle);
        // The table name is read once when the layout is set; onResume does not refresh the title.
        ordersTitle.setText("Seznam "+ GPersistentCurrentTable.Get());

        ImageButton menuButton = findViewById(R.id.button_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });

    }

    private void showPopupMenu(View view) {
        // Item ids 1 to 13 link the entries to the cases of the click switch, and the order
        // argument fixes their display order. The "taxphone" flavour adds the review, Z, X, period
        // report, fiscalization and info entries; every flavour except "birobox" adds archive and
        // backup. Id 4 is the submenu header and has no case of its own.
        PopupMenu popup = new PopupMenu(OrdersActivity.this, view);

        if (BuildConfig.FLAVOR.contains("taxphone")) {

            popup.getMenu().add(0, 1, 0, "Pregled računov");
            popup.getMenu().add(0, 2, 1, "Pregled dobavnic");
        }
        popup.getMenu().add(0, 3, 2, "Nastavitve");

        if (BuildConfig.FLAVOR.contains("taxphone")) {
            SubMenu submenu = popup.getMenu().addSubMenu(0, 4, 3, "Z Obračun");
            submenu.add(0, 5, 0, "Zaključi blagajno");
            submenu.add(0, 6, 1, "Pregled");
            popup.getMenu().add(0, 7, 4, "X Obračun");
            popup.getMenu().add(0, 13, 5, "Periodično poročilo");
        }

        popup.getMenu().add(0, 8, 6, "Nastavitve tiskalnika");

        if (BuildConfig.FLAVOR.contains("taxphone")) {
            popup.getMenu().add(0, 9, 7, "Fiskalizacija");
        }
        if (BuildConfig.FLAVOR.contains("taxphone")) {
            popup.getMenu().add(0, 10, 8, "Info");
        }
        if (!BuildConfig.FLAVOR.equals("birobox")) {
            popup.getMenu().add(0, 11, 9, "Arhiv");
            popup.getMenu().add(0, 12, 10, "Backup podatkov");
        }

        // Each handled id returns true. The default returns false, and it also catches id 4, the
        // submenu parent, which the menu opens on its own.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    // Ids 1 and 2 use the same PregledButton: the boolean argument is false here
                    // and true for id 2.
                    new PregledButton(OrdersActivity.this).onClick(OrdersActivity.this, false);
                    return true;

                case 2:
                    new PregledButton(OrdersActivity.this).onClick(OrdersActivity.this, true);
                    return true;

                case 3:
                    new SettingsButton(OrdersActivity.this, OrdersActivity.this).onClick(OrdersActivity.this);
                    return true;

                case 5:
                    zakljuciBlagajno();
                    return true;

                case 6:

                    startActivity(new Intent(OrdersActivity.this, ZObracunActivity.class));
                    return true;

                case 7:
                    xobracun();
                    return true;

                case 8: //Nastavitve tiskalnika
                    // Opens ADocumentRenderer with an empty contentToPrint list; onPrint opens the
                    // same activity with real content.
                    Intent printerSettingsIntent = new Intent(OrdersActivity.this, ADocumentRenderer.class);
                    printerSettingsIntent.putExtra("contentToPrint", new ArrayList<String>());
                    startActivity(printerSettingsIntent);
                    return true;

                case 9: //Fiskalizacija
                    // If no FURS data is stored yet, FiscalizationActivity opens at once.
                    // Otherwise a confirmation comes first, and continuing opens it with
                    // REFISCALIZE set to true.
                    if (!GPersistentFursData.Is()) {
                        Intent intent = new Intent(this, FiscalizationActivity.class);
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("FISKALIZACIJA")
                                .setMessage("Prostor za fiskalizacijo je že registriran!\n\nAli želite spremeniti podatke in ponovno registrirati?")
                                .setNegativeButton("Nazaj", (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .setPositiveButton("Nadaljuj", (dialog12, which) -> {
                                    dialog12.dismiss();
                                    Intent intent1 = new Intent(this, FiscalizationActivity.class);
                                    intent1.putExtra("REFISCALIZE", true);
                                    startActivity(intent1);
                                })
                                .show();
                    }
                    return true;

                case 10:
                    new InfoButton(OrdersActivity.this).show();
                    return true;

            case 11:
                startActivity(new Intent(OrdersActivity.this, ArhivActivity.class));
                return true;

                case 12: //Backup na strežnik
                    // The success dialog is posted with runOnUiThread before it is built; the
                    // failure callback builds its dialog directly.
                    DatabaseBackup backup = new DatabaseBackup(OrdersActivity.this);
                    backup.backupDatabase(
                            //Success
                            () -> {
                                runOnUiThread(() -> {
                                    new AlertDialog.Builder(OrdersActivity.this)
                                            .setTitle("BACKUP")
                                            .setMessage("Backup podatkov je bil uspešno izveden.")
                                            .setPositiveButton("OK", (dialog, which) -> {
                                                dialog.dismiss();
                                            })
                                            .show();
                                });
                            },
                            //Failure
                            () -> {
                                new AlertDialog.Builder(OrdersActivity.this)
                                        .setTitle("NAPAKA")
                                        .setMessage("Backup podatkov ni uspel. Preverite internetno povezavo.")
                                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                                        .show();
                            });
                    return true;
                case 13: //PERIODIČNO POROČILO
                    startActivity(new Intent(OrdersActivity.this, PeriodReportActivity.class));
                    return true;

                default:
                    return false;
            }
        });
        popup.show();

    }

/**
 * Reads the current X record from ObracunRepository and prints it with forcePrint false. Any
 * exception from the read or the print setup shows its message as a warning.
 */
private void xobracun(){

    ObracunRepository repository = new ObracunRepository(OrdersActivity.this);

    Obracun obracun;

    try {
        obracun = repository.getXObracun();
        String header = "X Obračun";
        obracunPrint(obracun, false, header);
    }
    catch (Exception ex){
        Utility.showWarningDialog(OrdersActivity.this, ex.getMessage());
        return;
    }

}

    private void zakljuciBlagajno(){

        // The progress dialog opened here is closed only by one of the two listener callbacks
        // below.
        ApplicationStatusDisplayer.progressOpenOnUiThread(this, "", "Checking for unfiscalized invoices...");

        // The check runs synchronously on the UI thread and returns an event. The consumer
        // processes it with a listener, so the Z settlement confirmation appears only after a
        // fiscalization success; a failure closes the progress dialog and asks the user to try
        // again later.
        FiscalizationEvent event = FiscalizationService.checkAndHandleUnfiscalizedInvoices(getApplicationContext());

        FiscalizationEventConsumer eventConsumer = new FiscalizationEventConsumer(this, new FiscalizationEventConsumer.FiscalizationEventConsumerListener() {
            @Override
            public void onFiscalizationSuccess() {
                ApplicationStatusDisplayer.progressClose();
                zakljuciBlagajno_after();
            }

            @Override
            public void onFiscalizationFail() {
                ApplicationStatusDisplayer.progressClose();
                new AlertDialog.Builder(OrdersActivity.this)
                        .setTitle("NOTE")
                        .setMessage("Please try again later!")
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        });

        eventConsumer.CunsumeEvent(event);

    }

    /**
     * Runs only after unfiscalized invoices are handled. Confirming with DA creates the next Z
     * record, backs up the database and prints; NE does nothing.
     */
    private void zakljuciBlagajno_after()
    {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        try {

                            ObracunRepository repository = new ObracunRepository(OrdersActivity.this);

                            repository.createNextZObracun();

                            // Taking index 0 as the record just created requires getAllZObracun to
                            // list the newest record first.
                            List<Obracun> zObracunList = repository.getAllZObracun();

                        /*
                         * Izbrati je potrebno zadnjega, ki je bil dodan
                         */
                            Obracun obracun = zObracunList.get(0);

                            /*
                             * tudi nazaj na UI niti je potrebno tiskati ( in zapirati )
                             */
                            Runnable runnable = () -> obracunPrint(obracun, true, "Z Obračun št.: " + obracun.getNumber());

                            /*
                             * Arhiviranje na internet
                             */
                            DatabaseBackup backup = new DatabaseBackup(OrdersActivity.this);
                            // Printing waits for the backup to finish. On success it is posted to
                            // the UI thread; on failure a non-cancelable warning prints when OK is
                            // tapped. Both paths print the same Z record with forcePrint true.
                            backup.backupDatabase(
                                    //Success callback
                                    () -> runOnUiThread(runnable),
                                    //Failure callback
                                    () -> {
                                        new AlertDialog.Builder(OrdersActivity.this)
                                                .setTitle("OPOZORILO")
                                                .setMessage("Arhiviranje na strežnik ni uspelo (ni internetne povezave).\n\nZ obračun je bil shranjen lokalno.")
                                                .setPositiveButton("OK", (dialog1, which1) -> {
                                                    dialog1.dismiss();
                                                    runnable.run(); // tudi pri failure tiskaj
                                                })
                                                .setCancelable(false)
                                                .create()
                                                .show();
                                    }
                            );


                        }catch (Exception ex){
                            // If creating or reading the Z record throws, the error is shown, and
                            // neither the backup nor the print starts.
                            Utility.showErrorDialog(OrdersActivity.this, ex.getMessage(), ex);
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // NE clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Ali želite zaključiti blagajno? Te akcije ne bo mogoče izničiti.").setPositiveButton("DA", listener).setNegativeButton("NE", listener)
                .create().show();

    }

        /**
         * Nothing happens until securePrintGetCredentials.print() at the end. The credentials
         * callback then formats the record using the davcni zavezanec flag from the credentials
         * and hands the lines to PrintImmediatelyOrDelay_Switch, whose completion runnable is
         * empty; forcePrint is passed straight to that switch.
         */
        private void obracunPrint(Obracun obracun, boolean forcePrint, String heading){

            SecurePrintGetCredentials securePrintGetCredentials = new SecurePrintGetCredentials(this,
                credentials -> {

                // The width 32 is the same one onPrint passes to NarociloFormatter.
                ZObracunFormatter formatter = new ZObracunFormatter(32, credentials.isDavcniZavezanec());

                try{

                ArrayList<String> content = formatter.Format(getApplicationContext(), obracun, heading);

                PrintImmediatelyOrDelay_Switch printingSwitch = new PrintImmediatelyOrDelay_Switch(forcePrint,this, () -> {

                });
                // Formatting or printing errors inside the callback are caught there and shown, so
                // they never reach the code that called obracunPrint.
                printingSwitch.Go(content);

                }catch (Exception ex){
                    Utility.showErrorDialog(OrdersActivity.this, ex.getMessage(), ex);
                }
            });
        securePrintGetCredentials.print();
    }

    //endregion

    //region Buttons

    private void onArtikelSelectedFromSifrant(Intent data){

        // The position is treated as 1-based; for example, position 3 reads rows.get(2) from the
        // code list loaded by EntryActivity.
        int position = data.getIntExtra(ArticleActivity.EXTRA_CHOSE_ARTICLE, 0);
        Row Artikel = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows.get(position-1);

        // The article is added through its "Barkoda" column, so it takes the same lookup path as a
        // scanned barcode.
        String barcode = new SifrantHelper(GGlobals.sifrantArtiklovHeaderRow).GetValue(Artikel, "Barkoda");
        onAddItemToOrderList(barcode);

    }

    private void onKupecSelectedFromSifrant(Intent data){

        // The default of -1, also used when the extra is missing, clears the buyer; any other
        // value is passed to GGlobals.SetBuyer as the chosen row.
        int position = data.getIntExtra(BuyersActivity.EXTRA_CHOSEN_BUYER, -1);

        if(position == -1) {
            GGlobals.SetBuyerNull(orderCursor);
            return;
        }
        GGlobals.SetBuyer(orderCursor, position);

    }

    /**
     * Shared by code-list picks, the camera callback, the broadcast receiver and any other caller.
     * The table is redrawn only after the item has been added.
     */
    public void onAddItemToOrderList(String barcode){

        try {

            // "-11111" is inserted as a separator row at the currently selected index; a real
            // barcode is resolved with barkodaToRow and added without an index. A null barcode
            // throws right here, and the catch below reports it as "(empty)".
            if(barcode.equals("-11111")) { //separator

                orderCursor.addArticleOnOrderList(Row.createSeparation(), getSelectedOrderIndex());
                renderOrderListGUI();

            }else{

                Row item = GGlobals.barkodaToRow(barcode);
                orderCursor.addArticleOnOrderList(item);
                renderOrderListGUI();

            }

        }catch(Exception ex){

            // Every exception, including a failed lookup or a failed add, ends up in this one
            // warning that names the barcode.
            Utility.showWarningDialog(OrdersActivity.this, "Artikla " + (barcode == null ? "(empty)" : barcode) + " ni v šifrantu Artiklov!");

        }

    }

    public void onClearOrderList(){

        // ordersLock is public and static, so this spin also waits on any other code that has set
        // it; it is released only after the redraw.
        while(ordersLock)//block till lock is free
            ;
        ordersLock = true;
        orderCursor.clearOrderList();
        orderCursor.setUvodniTekst(null);
        GGlobals.SetBuyerNull(orderCursor);
        renderOrderListGUI();
        ordersLock = false;

    }

    /**
     * GPersistentFursData.Get must succeed before anything is printed; if it throws, an error is
     * shown and nothing is printed.
     */
    public void onPrint(){

        FursFiscalData fiscalData;

        try{
            fiscalData = GPersistentFursData.Get("printing");
        }
        catch(Exception ex){
            Utility.showErrorDialog(OrdersActivity.this, "Napaka pri tiskanju dokumenta.", ex);
            return;
        }

        // The list is published in the static field that ADocumentRenderer reads. A null list
        // means there is nothing to print, and a toast is shown instead.
        orderListForADocumentRenderer = orderCursor.getCurrentOrderList();

        if(orderListForADocumentRenderer != null) {

            ArrayList<String> content;
                try {

                    if(BuildConfig.FLAVOR.contains("taxphone")) {
                        content = new NarociloFormatter(32).Format(new OrderViewModelCreator(orderCursor, GGlobals.vpisaniOperater).setAllValues("", ""));    // not yet an invoice: no number, payment method nor ZOI for RacunFormatter
                    }else{

                        // This branch builds the same document as the taxphone branch above: an
                        // order view model with empty strings for both values, formatted at width
                        // 32.
                        OrderViewModel orderVMI = new OrderViewModelCreator(orderCursor, GGlobals.vpisaniOperater).setAllValues("", "");
                        content = new NarociloFormatter(32).Format(orderVMI);

                    }

                } catch (Exception ex) {
                    Utility.showErrorDialog(OrdersActivity.this, "Napaka pri tiskanju dokumenta.", ex);
                    return;
                }

            Intent intent = new Intent(OrdersActivity.this, ADocumentRenderer.class);
            intent.putExtra("contentToPrint", content);
            // The success hook only clears itself, so after a successful print
            // ADocumentRenderer.onPrintSuccessFunction is null again.
            ADocumentRenderer.onPrintSuccessFunction = new Runnable(){
                @Override
                public void run() {

                    ADocumentRenderer.onPrintSuccessFunction = null;

                }
            };
            startActivity(intent);
        }else{
            Toast.makeText(OrdersActivity.this, "Na seznamu mora biti vsaj en artikel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing on an empty list. Selected rows are 1-based, so selecting rows {2, 4} sets the
     * amount on model items 1 and 3 before the redraw.
     */
    public void onSetItemAmount(String new_amount){
        if(orderCursor.getOrderList().isEmpty()) return;
        Integer[] selectedOrderIndicesArray = renderer.getOrderIndicesArray();
        for(int i = 0; i< selectedOrderIndicesArray.length; i++)
            orderCursor.setAmount(selectedOrderIndicesArray[i]-1, new_amount); //translate
        renderOrderListGUI();
    }

    /**
     * Uses the same 1-based to 0-based translation as onSetItemAmount for each selected row, then
     * redraws.
     */
    public void onSetPrice(String price){
        Integer[] selectedOrderIndicesArray = renderer.getOrderIndicesArray();
        for(int i = 0; i< selectedOrderIndicesArray.length; i++)
            orderCursor.setPrice(selectedOrderIndicesArray[i]-1, price); //translate
        renderOrderListGUI();
    }

    public void onSetDiscount(String percent, boolean applyOnAllItems){

        if(orderCursor.getOrderList().isEmpty()) return;

        // With applyOnAllItems the loop walks model indices 0 to size-1 directly, so no
        // translation is needed; otherwise only the selected rows get the discount.
        if(applyOnAllItems) {
            // goto model and apply discount
            for(int i = 0; i< orderCursor.getOrderList().size(); i++)
                orderCursor.setDiscount(i, percent);
        }
        else{
            Integer[] selectedOrderIndicesArray = renderer.getOrderIndicesArray();
            for(int i = 0; i< selectedOrderIndicesArray.length; i++)
                orderCursor.setDiscount(selectedOrderIndicesArray[i]-1, percent); //translate
        }
        renderOrderListGUI();

    }

    public void onSetItemComment(String comment){
        if(orderCursor.getOrderList().isEmpty()) return;
        Integer[] selectedOrderIndicesArray = renderer.getOrderIndicesArray();
        for(int i = 0; i< selectedOrderIndicesArray.length; i++)
            orderCursor.setComment(selectedOrderIndicesArray[i]-1, comment);
        renderOrderListGUI();
    }

    public void onSetUvodniTekst(String text, Boolean isSI, String davcnaSt){
        // Replaces the whole intro object and redraws only the intro area, not the table.
        orderCursor.setUvodniTekst(new Uvodni(text, isSI, davcnaSt));
        updateIntroText();
    }


    /**
     * Removes each selected row after turning its 1-based index into a model index. If items
     * remain, row zero is selected and the selection handler runs before the redraw.
     */
    public void onRemoveItemFromOrders() {

        if(orderCursor.getOrderList().isEmpty()) return;

        Integer[] selectedOrderIndicesArray = renderer.getOrderIndicesArray();

        for(int i = 0; i< selectedOrderIndicesArray.length; i++)
            orderCursor.removeArticleFromOrderList(selectedOrderIndicesArray[i]-1); //translate

        // Skipped when the list became empty, so the renderer is never asked to select a row that
        // does not exist.
        if(orderCursor.getOrderList().size() > 0) {
            selectRowZero();
            onOrderSelected();
        };
        renderOrderListGUI();

    }

    //endregion

    //region Gesture detectors
    private boolean onSwipeRight() {
        // A swipe returns to the touchscreen activity without adding extras; the fling is reported
        // as consumed.
        returnToFullOrdersActivity(null);
        return true;
    }
    //endregion

    @Override
    public void onFooterButtonClick(final int buttonId) {

        // 3 is the value prepareFooter passes to FourButtonsLayout, so that button is ignored. Any
        // other button opens the touchscreen activity with its id in "destinationFragment".
        if(buttonId != 3) returnToFullOrdersActivity(new Function<Intent, Intent>() {
            @Override
            public Intent apply(Intent intent) {
                intent.putExtra("destinationFragment", buttonId);
                return intent;
            }
        });
    }

    @Override
    public void onItemSelected() {
        // The renderer calls this when a row is picked, and the call is passed back to the
        // renderer's own row-selected handling.
        onOrderSelected();
    }

    //region Support functions
    private Intent buildReturnIntentToTouchscreens(){

        Intent intent;

        // The "istrimmed" extra this activity was started with decides which touchscreen activity
        // to return to; "fromorders" is set on both.
        if(getIntent().getBooleanExtra("istrimmed", false)) {

            intent = new Intent(this, TrimmedOrdersActivity.class);

        }else{

            intent = new Intent(this, FullOrdersActivity.class);

        }
        intent.putExtra("fromorders", true);

        return intent;

    }

    /**
     * Throws if a view is missing, which is why onCreate wraps it in a try.
     */
    private void prepareFooter() throws Exception{

        LinearLayoutCompat dock = findViewById(R.id.footerDockOA);
        // Without "istrimmed", the footer dock gets a FourButtonsLayout created with value 3 and
        // this activity as its click listener. In trimmed mode the whole dock is removed from its
        // parent layout.
        if(!getIntent().getBooleanExtra("istrimmed", false)) {
            dock.addView(new FourButtonsLayout(this, this, 3));
        }
        else{
            /*
             * We remove footer
             */
            // Find the parent layout
            LinearLayout linearLayout = findViewById(R.id.linearLayout);
            linearLayout.removeView(dock);

        }

    }

    /**
     * Re-renders the order list table, keeping the current scroll position,
     * and refreshes the intro text and the totals
    **/
    private View renderOrderListGUI() {

        /**
         * Keep ref to the existing layout, to not recreate from scratch
         */

        LinearLayout itemsTableViewContainer = findViewById(R.id.Items_table);

        /**
         * snap the scroll position first
         */
        int firstVisiblePosition = 0, top = 0;

        /**
         * if an orderListTable is already present:
         */
        if(itemsTableViewContainer.getChildCount() != 0) {

            /**
             * Get the scroll position:
             */
            ListView orderListTable = (ListView)itemsTableViewContainer.getChildAt(0);
            // The container's first child is read as the ListView the renderer added earlier. Its
            // first visible position and that row's pixel offset are saved, so a list scrolled to
            // row 12 with a top of -30 comes back to the same place.
            if (orderListTable != null) {
                firstVisiblePosition = orderListTable.getFirstVisiblePosition();
                View top_view = orderListTable.getChildAt(0);
                top = (top_view == null) ? 0 : top_view.getTop();
            }

            // The old views are removed, and the renderer then adds a fresh table to the same
            // container.
            itemsTableViewContainer.removeAllViews();

        }

        // The intro text and the totals are refreshed together with the table, so the three always
        // show the same cursor state.
        updateIntroText();

        renderOrderList(itemsTableViewContainer, firstVisiblePosition, top);
        // If the totals fail, an error is shown, but the table drawn just before stays on screen.
        try {
            updateSkupniZnesek();

        }catch(Exception ex){
            Utility.showErrorDialog(OrdersActivity.this, "Prišlo je do kritične napake.", ex);
        }

        return itemsTableViewContainer;
    }

    private void renderOrderList(LinearLayout itemsTableViewContainer, int firstVisiblePosition, int top) {

        /**
         * renderer is a class field, so that it is preserved across onResume events
         */

        if(renderer == null) // only 1st time render
            renderer = new NewOrderListRenderer(this, null, null);

        // The renderer is created on the first draw only, with two null arguments, and then reused
        // across resumes. This activity is passed as the ItemSelectedListener, and the saved
        // scroll values are applied to the new table.
        renderer.renderOrderListTable(itemsTableViewContainer, orderCursor, this, firstVisiblePosition, top);

    }

    public void onOrderSelected() {

        renderer.onOrderListTableRowSelected();

    }

    public int getSelectedOrderIndex(){
        return renderer.getSelectedOrderIndex();
    }

    private void selectRowZero(){
        renderer.selectRowZeroTable();
    }

    public void buildCommandButtonsGrid() throws Exception{

        // The button list comes from SpecifiedCommandButtons, which the print and scan-button
        // settings configured earlier, and is stored in the public field before CommandButtonsGrid
        // is built with this activity.
        commandButtonsToRender = SpecifiedCommandButtons.getCommandButtonsBirobox();

        /**
         * remove all previous buttons
         */
        LinearLayout buttonLayout = findViewById(R.id.OrdersTab_CommandButtons_Layout);
        buttonLayout.removeAllViews();

        // Earlier buttons are removed just above, so calling this again replaces the grid instead
        // of adding a second one.
        buttonLayout.addView(new CommandButtonsGrid(this, OrdersActivity.this));

    }


    private void updateIntroText(){
        /*
         * Fill the Intro text at top of screen
         */
        LinearLayout layoutIntro = findViewById(R.id.layoutIntro);

        // The intro is hidden when there is no cursor, no intro object, or both the text and the
        // tax number are empty; it is shown when either one has content.
        if (orderCursor == null || orderCursor.getUvodniTekst() == null || (orderCursor.getUvodniTekst().getText().isEmpty() && orderCursor.getUvodniTekst().getTxtDavcnaSt().isEmpty())) {
            layoutIntro.setVisibility(View.GONE);
        }
        else{
            layoutIntro.setVisibility(View.VISIBLE);
            /*
             * Get the underlying text from model
             */
            Uvodni uvt = orderCursor.getUvodniTekst();

            String introLabelText = uvt.getText();

            // The tax number goes on a second line with an "SI " prefix when isSI is true. For
            // example, text "" with number "12345678" shows "\nSI 12345678".
            if (!uvt.getTxtDavcnaSt().isEmpty())
                introLabelText += "\n" + (uvt.isSI() ? "SI " : "") + uvt.getTxtDavcnaSt();

            ((TextView)layoutIntro.findViewById(R.id.intro_text_label)).setText(introLabelText);

            /*
             * Intro deletion bttn
             */
            layoutIntro.findViewById(R.id.intro_delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deleting sets the intro to null and calls this method again, which then
                    // hides the layout.
                    orderCursor.setUvodniTekst(null);
                    updateIntroText();

                }
            });

        }

    }

    private void updateSkupniZnesek() throws Exception{

        /*
         * Calculate calculated strings:
         */

        TextView total_kolicina_number = findViewById(R.id.total_kolicina_number);
        // The quantity is shown as a whole number because toBigInteger drops the fraction, so 2.5
        // becomes "2". With no list, the previous text stays.
        if(orderCursor!=null&& orderCursor.getOrderList()!=null) {
            total_kolicina_number.setText(orderCursor.getTotalKolicinaOfArticlesOnOrderList().toBigInteger().toString());
        }

        TextView total_price_number = findViewById(R.id.total_price_number);

        // %.2f follows the default locale, so a sum of 12.5 shows as "12.50 €" or "12,50 €". With
        // no cursor or list, "0.00 €" is shown.
        total_price_number.setText(orderCursor!=null&&orderCursor.getOrderList()!=null ? String.format("%.2f", orderCursor.getSumOfArticlesOnOrderList()) + " €" : "0.00 €");

    }


    private void returnToFullOrdersActivity(Function<Intent, Intent> appendFunction){

        Intent intent = buildReturnIntentToTouchscreens();

        // appendFunction may add extras to the intent before it starts; afterwards the slide
        // animation replaces the default transition.
        startActivity(appendFunction != null ? appendFunction.apply(intent) : intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void gumbModeScanAllowedChanged(boolean allowScanGumb){
        // Called through ScanButtonEventObservable. buttonPressMode accepts a camera result only
        // while this flag is true.
        allowScanGumbMode = allowScanGumb;
    }

    //endregion

    //barcode
    boolean allowScanGumbMode = false; //gumb mode - set if button has recieved onClick
    /**
     * Throttle flag for continuous mode. alwaysMode clears it, and a background thread sets it
     * again after GGlobals.scaningSpeed.
     */
    boolean allowScaning = true; //ali dopuščamo scanning?
    private DecoratedBarcodeView barcodeView;
    private LinearLayout barcodeView_parent;
    /**
     * Shown again as the status text when a decode result has no text.
     */
    private String lastText;
    private BeepManager beepManager;
    private CodeListResultsDisplayer dynamicResultsDisplayer = null;
    boolean has_permission = false;

    // handles the lifecycle event for the camera scanner and sets the command buttons accordingly
    public void barcodeFunctionality(String where){
        // The lifecycle work runs first; the scan button is then included only when "kameramode"
        // is "GUMB" and "kamera" is "VKLOPI".
        onEvent(where);

        String scan = GPersistentString.Get("kamera");
        String scanmode = GPersistentString.Get("kameramode");
        if(scanmode.equals("GUMB") && scan.equals("VKLOPI")) SpecifiedCommandButtons.setWithScanButton();
        else SpecifiedCommandButtons.setWithoutScanButton();

    }

    void onEvent(String where){

        String scan = GPersistentString.Get("kamera");

        if(where.equals("onCreate")){
            // askForBarcodePermission returns true both when permission is already granted and
            // when a request has just been sent, so the camera view is created at once in either
            // case. It returns false only when the rationale case applies.
            if(!askForBarcodePermission()) return;
            onCreateBarcodeFunctionality();
        }
        if(where.equals("onResume")){
            // barcodeView stays null when the camera was never created, so the resume, pause and
            // destroy paths do nothing in that case.
            if(scan.equals("VKLOPI") && barcodeView != null) {
                barcodeView.resume();
                showBarcodeScanner();
            }
        }
        else if(where.equals("onPause")){
            if(scan.equals("VKLOPI") && barcodeView != null) {
                barcodeView.pause();
                hideBarcodeScanner();
            }
        }
        else if(where.equals("onDestroy")){
            if(scan.equals("VKLOPI") && barcodeView != null) {
                barcodeView.pause();
                hideBarcodeScanner();
            }
        }

    }

    /**
     * Any exception here, such as the view being absent, is only logged, so callers never have to
     * check whether the scanner exists.
     */
    public void showBarcodeScanner(){
        try {
            findViewById(R.id.barcode_scanner).setVisibility(View.VISIBLE);
        }catch(Exception ex){
            Log.d(TAG, "BarcodeScan feature is turned off");
        }
    }

    public void hideBarcodeScanner(){
        try {
            findViewById(R.id.barcode_scanner).setVisibility(View.GONE);
        }catch(Exception ex){
            Log.d(TAG, "BarcodeScan feature is turned off");
        }
    }

    private void onCreateBarcodeFunctionality(){
        String scan = GPersistentString.Get("kamera");

        // The camera view is built only when the "kamera" setting is "VKLOPI"; any other value
        // leaves barcodeView null.
        if(scan.equals("VKLOPI"))
            createCameraView();
    }

    /**
     * Inflates the scanner layout without a root, limits decoding to QR and CODE_39, sends every
     * decoded frame to callback, and moves the scanner view into the parent defined in the
     * activity layout.
     */
    void createCameraView(){
        barcodeView_parent = findViewById(R.id.barcode_scanner_parent);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.barcode_layout, null);
        barcodeView = view.findViewById(R.id.barcode_scanner);

        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        beepManager = new BeepManager(this);
        barcodeView.setStatusText("Skenirajte izdelek!");

        // Width MATCH_PARENT, height 0 and weight 1 make the scanner parent fill the vertical
        // space the other weighted siblings leave.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f); // 1f: 1 weight
        barcodeView_parent.setLayoutParams(lp);

        // A view that already has a parent cannot be added to another one, as Android throws
        // IllegalStateException, so it is detached from the inflated layout first.
        ViewGroup parentViewGroup = (ViewGroup) barcodeView.getParent();
        parentViewGroup.removeView(barcodeView);
        barcodeView_parent.addView(barcodeView);

    }

    /**
     * If permission is granted, it sets has_permission and returns true. If it is denied and the
     * rationale case applies, it does nothing and returns false. Otherwise it requests the
     * permission and returns true before any answer arrives.
     */
    boolean askForBarcodePermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_CAMERA_RESULT_CODE);

                // The answer arrives later in onRequestPermissionsResult, which forwards it here
                // under PERMISSION_CAMERA_RESULT_CODE.
                return true;
            }
            return false;
        }

        has_permission = true;
        return true;
    }

    public void onRequestPermissionsCameraResult(int requestCode, String[] permissions, int[] grantResults){
        // Only a non-empty grant builds the camera view; a denial or a cancelled request, which
        // gives empty arrays, leaves the camera off.
        if (requestCode == PERMISSION_CAMERA_RESULT_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCreateBarcodeFunctionality();
                has_permission = true;
            }
            return;
        }
    }

    /**
     * The request code only has to match between requestPermissions and
     * onRequestPermissionsResult.
     */
    static final int PERMISSION_CAMERA_RESULT_CODE = 23815;

    /**
     * Continuous decode callback. Results are dropped unless "kamera" is "VKLOPI" and the
     * alwaysMode throttle allows scanning.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            String scan = GPersistentString.Get("kamera");
            if(!scan.equals("VKLOPI") || !allowScaning) return;

            String scanmode = GPersistentString.Get("kameramode");

            // "GUMB" mode adds items only after the scan button was pressed; any other
            // "kameramode" value adds every decoded code, subject to the throttle.
            if (scanmode.equals("GUMB") && scan.equals("VKLOPI")){
                buttonPressMode(result);
            }
            else{
                alwaysMode(result);
            }

        }

        private void buttonPressMode(BarcodeResult result){

            // Without a button press, decoded frames are ignored and the status text stays
            // unchanged.
            if(!allowScanGumbMode) return;

            if(result.getText() == null) {
                barcodeView.setStatusText(lastText);
                return;
            }
            // The broadcast goes out before the item is added. It passes through
            // ScanButtonEventObservable, which this activity subscribed to in onCreate.
            ScanButtonEventObservable.broadcast(false); // ugasne po enem skeniranju
            onAddItemToOrderList(result.getText());
            Log.d("TAG", "TAG RESULT" + result.getText());
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();
        }

        private void alwaysMode(BarcodeResult result){
            if(result.getText() == null) {
                barcodeView.setStatusText(lastText);
                return;
            }
            // Scanning is blocked until the background thread wakes. For example, with
            // scaningSpeed 1000 a code held in front of the camera is added at most about once per
            // second.
            allowScaning = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Thread.sleep takes milliseconds. If the thread is interrupted, the flag
                        // is not set back to true.
                        Thread.sleep(GGlobals.scaningSpeed);
                        allowScaning = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            onAddItemToOrderList(result.getText());
            Log.d("TAG", "TAG RESULT" + result.getText());
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    public void initiateBroadcastReceiver(){

        IntentFilter filter = new IntentFilter();
        filter.addAction(BARCODE_ACTION);
        // Each broadcast's BARCODE_PARAM extra goes straight to onAddItemToOrderList; a missing
        // extra becomes null and is reported there as "(empty)".
        BroadcastReceiver bcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    String barcode = intent.getStringExtra(BARCODE_PARAM);
                    onAddItemToOrderList(barcode);
            }
        };
        // The receiver is registered with this activity's context, so it gets broadcasts with
        // BARCODE_ACTION while the activity is alive.
        registerReceiver(bcr, filter);
    }


}
