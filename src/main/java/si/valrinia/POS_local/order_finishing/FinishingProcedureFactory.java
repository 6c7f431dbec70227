/*
 * Builds chains of finishing operations by nesting constructors, so each chain is written from its
 * last step back to its first, and the returned object is the step that runs first. The regular
 * save chain checks for an empty order, asks for a comment on the non-fiscal path, saves from the
 * cursor, and, when fiscal is set, exports on a background thread. The multi-export chain makes
 * sure a data accessor exists before exporting the selected orders. The fiscal chain checks for an
 * empty order, asks for a payment method, opens a progress dialog and may take a card payment. It
 * then saves, removes separation specs, and hands fiscalising, signing, exporting and printing to
 * a background thread.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.android.EllyPaySettings;
import si.valrinia.POS_local.ellypos.android.dialog.EllyPos;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.printing.PrintOrderOperation;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class FinishingProcedureFactory {
    public IFinishingOperation regularSaveClickFinishingFlow(OrdersActivity aOrdersTab, boolean fiscal){
        NewThread thr = null;

        // When fiscal is false, thr stays null and the save step gets a null next operation. When
        // fiscal is true, a non-fiscal export runs on a new thread after saving, and its errors
        // are shown as dialogs on the UI thread.
        if(fiscal)
            thr = new NewThread(aOrdersTab,new ExportOrderOperation(aOrdersTab,false,e -> Utility.showWarningDialog(aOrdersTab,"Export failed!"),null),
                    (ovm, e) ->
                    {
                        aOrdersTab.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.showErrorDialog(aOrdersTab, "Prišlo je do napake pri shranjevanju", e);
                            }
                        });
                    });

        String successMsg = fiscal ? "Seznam je bil shranjen" : "Seznam je bil izvožen";

        SaveOrderFromCursorOperation save = new SaveOrderFromCursorOperation(aOrdersTab, thr);

        save.setIzstavljalec(GGlobals.vpisaniOperater);
        save.setOnSuccessMsg(successMsg);
        save.setOnSaveSuccessfulCallback(() -> {aOrdersTab.onClearOrderList(); });
        save.setCursor(aOrdersTab.orderCursor);

        // Only the non-fiscal path asks for a comment first. InputKomentar then calls the save
        // step with a null model.
        IFinishingOperation lastClickedSaveInput = fiscal ?
                save :
                new InputKomentar(aOrdersTab,save);

        EmptyCursorGuard lastClickedSave = new EmptyCursorGuard(aOrdersTab,lastClickedSaveInput);
        lastClickedSave.setCursor(aOrdersTab.orderCursor);

        return lastClickedSave;
    }
    public IFinishingOperation narociloExportingActivity(Activity aOrdersExportActivity, List<Integer> selectedOrders, Runnable onSuccess){
       Multiexport multiexport = new Multiexport(aOrdersExportActivity,null);
       multiexport.setOnSuccess(onSuccess);
       multiexport.setIndices(selectedOrders);

       return new DataAccessorInstantiatedGuard(aOrdersExportActivity,multiexport);
    }

    public IFinishingOperation fiscalOrderFinishFlow(OrdersActivity aOrdersTab, FursFiscalData fiscalData) throws Exception {

        if(fiscalData == null){
            throw new Exception("Pred kreiranjem dokumentov morate nujno registrirati napravo za fiskalizacijo.");
        }

        // This one export-and-print instance is reached from several branches below.
        IFinishingOperation exportAndPrint= new ExportOrderOperation(aOrdersTab,true,(e)->{},
                new CloseProgressDialog(aOrdersTab,
                        new PrintOrderOperation(aOrdersTab,true,fiscalData,null)));

        // Branch takes onFalse before onTrue. A payment method other than Dobavnica is fiscalised
        // and then exported and printed. Dobavnica skips fiscalisation: it goes through Signature
        // first when the persisted NACINPLACILAVKLOPIPODPIS equals true, and straight to export
        // and print otherwise.
        IFinishingOperation podpis =new Signature(aOrdersTab, exportAndPrint);

        //NE FISKALIZIRAJ OB IZPISU DOBAVNICE
        IFinishingOperation nacPlac =new Branch(mdl -> mdl.getPaymentMethod().equals("Dobavnica") ,new FiscallizeOperation(aOrdersTab, false, exportAndPrint),
                new Branch(mdl -> GPersistentString.Get("NACINPLACILAVKLOPIPODPIS").equals("true") ? true : false,
                        exportAndPrint,
                        podpis
                ));

        // Everything from here on runs on a background thread. Exceptions from fiscalising,
        // signing, exporting or printing reach the error dialog posted to the UI thread.
        IFinishingOperation thr = new NewThread(aOrdersTab,nacPlac,
                (ovm, e) -> {
                    aOrdersTab.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showErrorDialog(aOrdersTab, "Prišlo je do napake pri izstavitvi računa", e);
                        }
                    });
                });

        IFinishingOperation removeSepSpecs = new RemoveSeparationSpecs(aOrdersTab,thr);

        SaveOrderFromCursorOperation save = new SaveOrderFromCursorOperation(aOrdersTab,removeSepSpecs);

        save.setIzstavljalec(GGlobals.vpisaniOperater);
        save.setOnSuccessMsg("Seznam je bil shranjen");
        save.setOnSaveSuccessfulCallback(() -> {aOrdersTab.onClearOrderList(); });
        save.setCursor(aOrdersTab.orderCursor);
        save.SetFursFiscalData(fiscalData);

        // Branches on the map's paymentMethod entry. For Kartica with valid settings, the card
        // step runs with the cursor's current total and then continues to save; otherwise save
        // runs directly. A missing paymentMethod entry would throw a NullPointerException here.
        IFinishingOperation normElly = new Branch(map->map.get("paymentMethod").equals("Kartica")&&EllyPaySettings.validateEllySettings(),save,
                new EllyPos(aOrdersTab,aOrdersTab.orderCursor.getSumOfArticlesOnOrderList().doubleValue(),save),true);

        IFinishingOperation nextOperation = new OpenProgressDialog(aOrdersTab,normElly);

        IFinishingOperation lastNextOperation = new PromptForPaymentMethod(aOrdersTab,nextOperation);

        EmptyCursorGuard lastClickedSave = new EmptyCursorGuard(aOrdersTab,lastNextOperation);
        lastClickedSave.setCursor(aOrdersTab.orderCursor);

        return lastClickedSave;
    }
}
