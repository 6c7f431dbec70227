/*
 * Keeps one table's order in memory and mirrors it to persistent string storage, keyed by table
 * number. The order is loaded once, in the constructor. After that, each call that changes the
 * order forwards to the in-memory OrderList and then rewrites the whole order as JSON, while reads
 * just forward. When the stored string is empty no order is loaded, and calls that add content
 * create an empty list first.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;

public class StoreOrder_TableCursor implements ITableCursor {

    /**
     * Key prefix: table 3 stores its order under "ORDER_LIST_3" and its partner under
     * "ORDER_LIST_PARTNER3".
     */
    private static String STORAGE_IDENTIFIER = "ORDER_LIST_";

    /**
     * Stays null when nothing was stored for the table, until clearOrderList or an adding call
     * creates a list.
     */
    OrderList activeOrderList;
    int activeTableIndex = -1;
    boolean tableActivated = false;

    /**
     * Rejects negative table numbers with a checked Exception before storage is touched.
     */
    public StoreOrder_TableCursor(int tableIndex) throws Exception {
        if(tableIndex<0) {
            throw new Exception("Table numbers must be at least 0");
        }
        tryLoadOrderList(tableIndex);
        activeTableIndex = tableIndex;
        tableActivated = true;
    }

    @Override
    public void clearOrderList() {
        // The fresh list uses the global article header, so its column layout matches the
        // catalogue. It is saved at once, replacing any stored order for this table.
        activeOrderList=new OrderList(new ArrayList<Row>(), GGlobals.sifrantArtiklovHeaderRow);
        saveCurrentOrderList();
    }

    @Override
    public OrderList getCurrentOrderList() {
        return activeOrderList;
    }
    @Override
    public int getTableIndex() {
        return activeTableIndex;
    }


    @Override
    public void setPartner(Partner partner) {
        // The partner is stored under its own key, separate from the order, so clearing or
        // deleting the order leaves it in place.
        GPersistentString.Set(STORAGE_IDENTIFIER+"PARTNER"+activeTableIndex,
                GsonProvider.get().toJson(partner));
    }

    @Override
    public Partner getPartner() {
        return GsonProvider.get()
                .fromJson(
                        GPersistentString.Get(STORAGE_IDENTIFIER+"PARTNER"+activeTableIndex),
                        Partner.class
                );
    }

    @Override
    public void deleteOrder() {
        activeOrderList.deleteOrder();
        // Writing an empty string makes the next load for this table skip parsing and start
        // without a list.
        GPersistentString.Set(STORAGE_IDENTIFIER+activeTableIndex, "");
    }

    @Override
    public ArrayList<Row> getOrderList() {
        // When no list is loaded, reading creates and saves an empty one, so this getter can write
        // to storage.
        if(activeOrderList ==null) clearOrderList();
        return activeOrderList.getOrderList();
    }

    @Override
    public Row getHeaderRow() {
        return activeOrderList.getHeaderRow();
    }

    @Override
    public BigDecimal getSumOfArticlesOnOrderList() throws Exception {
        return activeOrderList.getSumOfArticlesOnOrderList();
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {
        return activeOrderList.getTotalKolicinaOfArticlesOnOrderList();
    }

    @Override
    public void setAmount(int idxOfArtikel, String kolicina) {
        activeOrderList.setAmount(idxOfArtikel, kolicina);
        saveCurrentOrderList();
    }

    @Override
    public String getAmount(int idxOfArtikel) {
        return activeOrderList.getAmount(idxOfArtikel);
    }

    @Override
    public void setPrice(int idxOfArtikel, String price) {
        activeOrderList.setPrice(idxOfArtikel, price);
        saveCurrentOrderList();

    }

    @Override
    public void setDiscount(int idxOfArtikel, String discount) {
        activeOrderList.setDiscount(idxOfArtikel, discount);
        saveCurrentOrderList();
    }

    @Override
    public String getDiscount(int idxOfArtikel) {
        return activeOrderList.getDiscount(idxOfArtikel);
    }

    @Override
    public void setComment(int idxOfArtikel, String komentar) {
        activeOrderList.setComment(idxOfArtikel, komentar);
        saveCurrentOrderList();
    }

    @Override
    public void removeArticleFromOrderList(int idxOfArtikel) {
        activeOrderList.removeArticleFromOrderList(idxOfArtikel);
        saveCurrentOrderList();
    }

    @Override
    public void removeArticleFromOrderList(Row artikel) {
        activeOrderList.removeArticleFromOrderList(artikel);
        saveCurrentOrderList();
    }

    @Override
    public void addArticleOnOrderList(Row artikel) {
        if(activeOrderList ==null) {
            clearOrderList();
        }
        activeOrderList.addArticleOnOrderList(artikel);
        saveCurrentOrderList();
    }

    @Override
    public void addArticleOnOrderList(Row artikel, int idx) {
        if(activeOrderList ==null) {
            clearOrderList();
        }
        activeOrderList.addArticleOnOrderList(artikel, idx);
        saveCurrentOrderList();
    }

    @Override
    public void setUvodniTekst(Uvodni tekst) {
        if(activeOrderList ==null) {
            clearOrderList();
        }
        activeOrderList.setUvodniTekst(tekst);
        saveCurrentOrderList();
    }

    @Override
    public Uvodni getUvodniTekst() {
        return activeOrderList ==null ? null : activeOrderList.getUvodniTekst();
    }

    private void saveCurrentOrderList(){
        // A snapshot of the whole order, rebuilt on every save; activeOrderList must be set before
        // this runs.
        OrderListStruct struct = new OrderListStruct(activeOrderList.getOrderList(), activeOrderList.getHeaderRow(), activeOrderList.getUvodniTekst());
        Gson gson = GsonProvider.get();
        String json = gson.toJson(struct);
        GPersistentString.Set(STORAGE_IDENTIFIER+activeTableIndex, json);
    }

    private void tryLoadOrderList(int tableIndex){
        String json = GPersistentString.Get(STORAGE_IDENTIFIER+tableIndex);
        if(!json.isEmpty()) {
            OrderListStruct struct = GsonProvider.get().fromJson(json, OrderListStruct.class);
            // Passing the parsed rows through the OrderList constructor parses the header indices
            // again and pads the first row's extra columns.
            OrderList orderList = new OrderList(struct.getOrderList(), struct.getHeaderRow());
            orderList.setUvodniTekst(struct.getUvodniTekst());
            activeOrderList=orderList;
        }
    }

}
