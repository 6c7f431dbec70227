/*
 * Creates a storno document for the order under "model" and runs the next fiscalization step on
 * it. Execute refuses orders that are already stornoed or are storno documents themselves. It
 * builds a negated deep copy, copies the original's stored signature, then marks and upserts the
 * original. Next it swaps "model" to the storno and puts the original under "refInvoice" for later
 * steps. After next returns, the storno is upserted again.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.Date;
import java.util.Map;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.TotalPrice_ByTaxClass_OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

class WithStorno extends FFEBase implements IFiscallizeFlowElement{
    String operaterTaxnum;
    Consumer<OrderViewModel> documentNumberFunc;
    public WithStorno(Activity a, String operaterTaxnum, Consumer<OrderViewModel>documentNumberFunc,IFiscallizeFlowElement next)
    {
        super(a, next);
        this.operaterTaxnum = operaterTaxnum;
        this.documentNumberFunc = documentNumberFunc;
    }

    public void Execute(Map<String,Object> data) throws Exception{
        OrderViewModel orig = (OrderViewModel)data.get("model");

        if(orig.getIsStornoed())
            throw new IllegalArgumentException("Cannot storno an invoice that is already stornoed");
        if(orig.getIsStornoInvoice())
            throw new IllegalArgumentException("Cannot storno a storno invoice");

        OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
        OrderViewModel stornoInvoice = createStornoOvm(orig, documentNumberFunc);
        stornoInvoice.setIsStornoInvoice(true);
        stornoInvoice.setOriginalOfStorno_InvoiceNumber(orig.getInvoiceNumber());

        stornoInvoice.setSignature(store.getSignature(orig.getId()));

        // The original is marked and saved before next runs. If next throws, the original stays
        // marked as stornoed and the storno's final upsert is skipped.
        orig.setIsStornoed(true);
        store.upsertOrder(orig);
        data.put("model", stornoInvoice);
        data.put("refInvoice",orig);
        next.Execute(data);
        store.upsertOrder(stornoInvoice);
    }
    /**
     * The total is the sum of getTotalDdv and getTotalNoDdv over the original with a minus in
     * front: 2.20 and 10.00 give "-12.20", with no " EUR" suffix. In each row, the value of the
     * column matched by the prefix "Cena" gets a leading minus, so "5.00" becomes "-5.00". The id
     * is cleared, the date reset, the fiscal fields emptied, and the number assigned by
     * documentNumberFunc, which in StornoThenFiscallizeOperation also saves the copy.
     */
    private OrderViewModel createStornoOvm(OrderViewModel oVm, Consumer<OrderViewModel> documentNumberFunc) throws Exception
    {
        OrderViewModel stornoInvoice = oVm.deepCopy();
        stornoInvoice.setId(null);
        stornoInvoice.setEllySlip("");
        stornoInvoice.setDate(new Date());

        SFurs_TaxesPerSeller sellers = new TotalPrice_ByTaxClass_OrderViewModel().Execute(oVm);
        double total = TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(sellers) + TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(sellers);
        stornoInvoice.setTotal("-"+String.format("%.2f",total));
        stornoInvoice.setExported(false);
        for (Row r : stornoInvoice.getOriginalOrderList()) {
            String val = OrderListHelper.GetValue_ByColumnNamePrefix(r, stornoInvoice.getOriginalHeaderRow(), "Cena");
            val = "-" + val;
            OrderListHelper.SetValue_ByColumnNamePrefix(r, stornoInvoice.getOriginalHeaderRow(), "Cena", val);
        }
        stornoInvoice.resetStevilkaKopije();
        documentNumberFunc.accept(stornoInvoice);
        stornoInvoice.setIzstavljalecTaxnum(this.operaterTaxnum);

        stornoInvoice.setZoi("");
        stornoInvoice.setEor("");
        stornoInvoice.setQrCode("");
        stornoInvoice.setXmlFursRequest("");
        stornoInvoice.setXmlFursResponse("");

        stornoInvoice.setOriginalOfStorno_InvoiceNumber(oVm.getInvoiceNumber());
        return stornoInvoice;
    }
}
