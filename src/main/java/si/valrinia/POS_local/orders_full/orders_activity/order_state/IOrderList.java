/*
 * Declares the operations on one order: its introductory text, adding and removing article rows,
 * totals, and reading or writing a row's amount, price, discount and comment by position.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import java.math.BigDecimal;
import java.util.ArrayList;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;

public interface IOrderList  {
    public void setUvodniTekst(Uvodni uvod);
    public Uvodni getUvodniTekst();
    public void addArticleOnOrderList(Row artikel);
    public void addArticleOnOrderList(Row artikel, int idx);
    public void removeArticleFromOrderList(int idx);
    public void removeArticleFromOrderList(Row artikel);
    public void deleteOrder();
    public ArrayList<Row> getOrderList();
    public Row getHeaderRow();
    public BigDecimal getSumOfArticlesOnOrderList() throws Exception;
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList();
    /**
     * Positions are indexes into getOrderList, counting separation rows, and cell values pass in
     * and out as strings.
     */
    public void setComment(int idxOfArtikel, String komentar);
    public void setAmount(int idxOfArtikel, String kolicina);
    public String getAmount(int idxOfArtikel);
    public String getDiscount(int idxOfArtikel);
    public void setPrice(int idxOfArtikel, String price);
    void setDiscount(int idxOfArtikel, String discount);
}
