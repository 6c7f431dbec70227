/*
 * Wraps another table cursor to keep a flag for each table saying whether it holds an order,
 * stored as one JSON map under TABLE_COLOR. Each call goes to the wrapped cursor first. Calls that
 * add content or set the introductory text then mark the table true, and clearing or deleting
 * marks it false. Removals mark it false only once the list is empty. Calls that edit existing
 * rows forward without touching the flag.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;

public class StoreTableColors_TableCursor implements ITableCursor {
    public static final String PREF = "TABLE_COLOR";

    /**
     * The wrapped cursor; every method delegates to it, so it must not be null.
     */
    ITableCursor next;

    public StoreTableColors_TableCursor(ITableCursor next) {
        this.next = next;
    }

    @Override
    public void deleteOrder() {
        next.deleteOrder();
        setValue(false);
    }

    @Override
    public void removeArticleFromOrderList(int idxOfArtikel) {
        next.removeArticleFromOrderList(idxOfArtikel);
        // The size is read after the removal, so it reflects the updated list. Separation rows
        // count toward the size, so a list holding only separations still counts as occupied.
        if (next.getOrderList().size() == 0) {
            setValue(false);
        }
    }

    @Override
    public void removeArticleFromOrderList(Row artikel) {
        next.removeArticleFromOrderList(artikel);
        if (next.getOrderList().size() == 0) {
            setValue(false);
        }
    }

    @Override
    public void addArticleOnOrderList(Row artikel) {
        next.addArticleOnOrderList(artikel);
        setValue(true);
    }

    @Override
    public void addArticleOnOrderList(Row artikel, int idx) {
        next.addArticleOnOrderList(artikel, idx);
        setValue(true);
    }

    @Override
    public void setUvodniTekst(Uvodni tekst) {
        next.setUvodniTekst(tekst);
        // Setting the introductory text alone marks the table as holding an order, even when it
        // has no articles.
        setValue(true);
    }

    @Override
    public Uvodni getUvodniTekst() {
        return next.getUvodniTekst();
    }

    @Override
    public void clearOrderList() {
        next.clearOrderList();
        setValue(false);
    }

    //UNMODIFIED METHODS
    @Override
    public ArrayList<Row> getOrderList() {
        return next.getOrderList();
    }

    @Override
    public Row getHeaderRow() {
        return next.getHeaderRow();
    }

    @Override
    public BigDecimal getSumOfArticlesOnOrderList() throws Exception {
        return next.getSumOfArticlesOnOrderList();
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {
        return next.getTotalKolicinaOfArticlesOnOrderList();
    }

    @Override
    public void setAmount(int idxOfArtikel, String kolicina) {next.setAmount(idxOfArtikel, kolicina);}

    @Override
    public String getAmount(int idxOfArtikel) {
        return next.getAmount(idxOfArtikel);
    }

    @Override
    public void setPrice(int idxOfArtikel, String price) {
        next.setPrice(idxOfArtikel, price);
    }

    @Override
    public void setDiscount(int idxOfArtikel, String discount) {
        next.setDiscount(idxOfArtikel, discount);
    }

    @Override
    public String getDiscount(int idxOfArtikel) {
        return next.getDiscount(idxOfArtikel);
    }

    @Override
    public void setComment(int idxOfArtikel, String komentar) {next.setComment(idxOfArtikel, komentar);}

    @Override
    public OrderList getCurrentOrderList() {return next.getCurrentOrderList();}

    @Override public int getTableIndex() {
        return next.getTableIndex();
    }

    @Override public void setPartner(Partner partner) { next.setPartner(partner); }

    @Override public Partner getPartner() { return next.getPartner(); }

    /**
     * Reads, changes and writes back the whole map: it is parsed, one entry is set, and the map is
     * saved, so other tables' flags survive. Gson writes integer keys as JSON strings, so
     * {"2":true} with table 5 cleared becomes {"2":true,"5":false}.
     */
    void setValue(boolean isCurrentOrderTableFull) {
        int tableIndex = next.getTableIndex();
        String s = GPersistentString.Get(PREF);


        HashMap<Integer, Boolean> dict = new HashMap<>();
        Gson g = GsonProvider.get();
        // With nothing stored yet, the map starts empty.
        if (!s.isEmpty()) {
            dict = g.fromJson(s, new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType());
        }

        dict.put(tableIndex, isCurrentOrderTableFull);

        String updatedTableColors = g.toJson(dict);
        GPersistentString.Set(PREF, updatedTableColors);

    }
}
