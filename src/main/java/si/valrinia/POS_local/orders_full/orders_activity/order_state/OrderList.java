/*
 * Holds one order as a list of catalogue rows and finds cells by column positions read once from a
 * header row by name. Rows whose first column is "SEPARATION" split the list into segments. Adding
 * or removing an article by row only looks in the last segment, after the final separation.
 * Article rows are padded with quantity, comment and discount columns before use, and totals skip
 * separation rows. The list and header are kept by reference, so edits made here change the
 * caller's objects.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.commons.math3.exception.NullArgumentException;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.TotalPrice_ByTaxClass_OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;

public class OrderList implements IOrderList {
    /**
     * Column positions set by parseColumnIndices; a name that is absent from the header leaves its
     * index at 0, the first column.
     */
    int barcodeIndex;
    int cenaZDavkomIndex;
    int kolicinaIndex;
    int komentarIndex;
    int popustIndex;
    Uvodni uvodniTekst;
    private ArrayList<Row> orderList;
    private Row headerRow;

    /**
     * Both arguments are required. Only the first row is padded here; other rows are padded when
     * they are added or commented on.
     */
    public OrderList(ArrayList<Row> orderList, Row headerRow){
        if(orderList ==null) throw new NullArgumentException();
        if(headerRow==null) throw new NullArgumentException();
        this.orderList = orderList;
        this.headerRow = headerRow;

        parseColumnIndices();

        if (!orderList.isEmpty()) {
            if (!quantityColumnAlreadyAdded(    orderList.get(0))) {
                this.orderList.get(0).columns.add(addQuantityColumn());
            }

            if (!commentColumnAlreadyAdded(    orderList.get(0))) {
                this.orderList.get(0).columns.add(addKomentarColumn());
            }
            if (!discountColumnAlreadyAdded(orderList.get(0))) {
                this.orderList.get(0).columns.add(addDiscountColumn());
            }

        }
    }

    /**
     * A column counts as present once the row is long enough to reach its header index. Padding
     * appends quantity, then comment, then discount. With a header where Količina, Komentar and
     * Popust are columns 7, 8 and 9, a 7-column row gains them at exactly those positions.
     */
    private boolean quantityColumnAlreadyAdded(Row row) {
        return row.columns.size() >= kolicinaIndex + 1;
    }

    private boolean commentColumnAlreadyAdded(Row row) {
        return row.columns.size() >= komentarIndex + 1;
    }
    private boolean discountColumnAlreadyAdded(Row row) {
        return row.columns.size() >= popustIndex + 1;
    }



    /**
     * Matches header text exactly and case-sensitively. If a name repeats, the last occurrence
     * wins because the loop keeps overwriting the index.
     */
    private void parseColumnIndices() {
        for(int i = 0; i< headerRow.columns.size(); i++){
            String headerName = headerRow.columns.get(i).getValue();
            if(headerName.equals("Barkoda")) barcodeIndex = i;
            else if(headerName.equals("Cena z davkom")) cenaZDavkomIndex = i;
            else if(headerName.equals("Količina")) kolicinaIndex = i;
            else if(headerName.equals("Komentar")) komentarIndex = i;
            else if(headerName.equals("Popust")) popustIndex = i;
        }

    }

    @Override
    public ArrayList<Row> getOrderList() {
        return orderList;
    }

    @Override
    public Row getHeaderRow() {return headerRow;}

    @Override
    public BigDecimal getSumOfArticlesOnOrderList() throws Exception {
        return BigDecimal.valueOf(getTotal());
    }

    /**
     * Separation rows are dropped and the rest are passed with the header to the fiscal tax view
     * model. Its net and tax sums are added as doubles, and getSumOfArticlesOnOrderList wraps the
     * result in BigDecimal.
     */
    private double getTotal() throws Exception {
        ArrayList<Row> rowsNoBreak = new ArrayList<Row>();
        for(Row row : orderList){
            if(!row.columns.get(0).getValue().equals("SEPARATION"))
                rowsNoBreak.add(row);
        }


        TotalPrice_ByTaxClass_OrderViewModel viewModel = new TotalPrice_ByTaxClass_OrderViewModel();
        SFurs_TaxesPerSeller furs = viewModel.Execute(
                rowsNoBreak,
                headerRow);
        double totalNoVat = TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(furs);
        double totalVAT = TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(furs);

        return totalNoVat+totalVAT;
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {
        // Starts at 0.00, so the sum has at least two decimals: quantities "1" and "2.5" give
        // 0.00, then 1.00, then 3.50.
        BigDecimal result = new BigDecimal(BigInteger.ZERO, 2);
        for( int i = 0; i< orderList.size(); i++){
            if(orderList.get(i).columns.get(0).getValue().equals("SEPARATION")) { }
            else{
                String kolicinaString = orderList.get(i).columns.get(kolicinaIndex).getValue();
                // Text such as "1,5" or an empty string makes the BigDecimal constructor throw
                // NumberFormatException.
                BigDecimal kolicina = new BigDecimal(kolicinaString);
                result = result.add(kolicina);
            }

        }
        return result;
    }

    @Override
    public void setAmount(int rowIndex, String amountString) {
        orderList.get(rowIndex).columns.get(kolicinaIndex).setValue(amountString);
    }

    @Override
    public String getAmount(int rowIndex) {
        return orderList.get(rowIndex).columns.get(kolicinaIndex).getValue();
    }

    @Override
    public void setPrice(int rowIndex, String price) {
        // Prices are stored with a comma decimal separator, so "3.50" is written as "3,50".
        orderList.get(rowIndex).columns.get(cenaZDavkomIndex).setValue(price.replace(".",","));
    }

    @Override
    public void setDiscount(int rowIndex, String discount) {
        orderList.get(rowIndex).columns.get(popustIndex).setValue(discount);
    }

    @Override
    public String getDiscount(int rowIndex) {
       return orderList.get(rowIndex).columns.get(popustIndex).getValue();
    }

    @Override
    public void setComment(int rowIndex, String comment) {
        Row row = orderList.get(rowIndex);
        // Pads the row first so that the comment index exists, for rows that never went through
        // addArticleOnOrderList or the constructor.
        if(!quantityColumnAlreadyAdded(row)) {
            Column quantityColumn = addQuantityColumn();
            row.columns.add(quantityColumn);
        }

        if(!commentColumnAlreadyAdded(row)) {
            Column komentarColumn = addKomentarColumn();
            row.columns.add(komentarColumn);
        }
        if(!discountColumnAlreadyAdded(row)) {
            Column discountColumn = addDiscountColumn();
            row.columns.add(discountColumn);
        }
        orderList.get(rowIndex).columns.get(komentarIndex).setValue(comment);
    }

    @Override
    public void deleteOrder() {
        orderList = null;
    }

    @Override
    public void removeArticleFromOrderList(int idxOfArtikel) {
        orderList.remove(idxOfArtikel);
    }

    @Override
    public void removeArticleFromOrderList(Row articleToRemove) {
        // Matches on the first-column value, searching only after the last separation, so an
        // identical article in an earlier segment is left alone. When nothing matches, the list is
        // unchanged.
        int idx = checkIfArticleAlreadyOnOrderList(findLastSeparationIndex() + 1,
                articleToRemove);
        if(idx!=-1) orderList.remove(idx);
    }

    @Override
    public void addArticleOnOrderList(Row artikel) {
        // Pads the incoming row itself, so the caller's Row object gains these columns too.
        if(!quantityColumnAlreadyAdded(    artikel)){
            Column quantityColumn = addQuantityColumn();
            artikel.columns.add(quantityColumn);
        }
        if(!commentColumnAlreadyAdded(artikel)){
            Column comment = addKomentarColumn();
            artikel.columns.add(comment);
        }
        if(!discountColumnAlreadyAdded(artikel)){
            Column discount= addDiscountColumn();
            artikel.columns.add(discount);
        }
        // Separation rows skip duplicate handling and always go to the end of the list, which
        // starts a new segment.
        if(isSeparation(artikel)) {
            orderList.add(artikel);
            return;
        }


        // With no separation, findLastSeparationIndex returns -1, so the search covers the whole
        // list from index 0.
        int startIdx = findLastSeparationIndex() + 1;

        int idx = checkIfArticleAlreadyOnOrderList(startIdx, artikel);
        // The quantity position used for increments is read from the global article header, not
        // from kolicinaIndex.
        int quantityColumnIdx = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        if (idx == -1) {
            // A stored setting of "ZACETEK" inserts the row at the top of the last segment; any
            // other value appends it to the end of the list.
            if (GPersistentString.Get("izberiArtikel").equals("ZACETEK"))
                orderList.add(startIdx, artikel);
            else
                orderList.add(artikel);
        } else {
            // Duplicate item: either add it as a new row or increase the quantity of the existing one
            if (GPersistentString.Get("duplicateItem").equals("NOV_ARTIKEL")) {
                if (GPersistentString.Get("izberiArtikel").equals("ZACETEK"))
                    orderList.add(startIdx, artikel);
                else
                    orderList.add(artikel);
            } else {
                // Otherwise the existing row's quantity goes up by one and no row is added: "2"
                // becomes "3" and "1.5" becomes "2.5". toPlainString keeps exponent notation out
                // of the stored text.
                BigDecimal kolicina = new BigDecimal(orderList.get(idx).columns.get(quantityColumnIdx).getValue());
                String kolicinaStr = kolicina.add(BigDecimal.ONE).toPlainString();
                orderList.get(idx).columns.get(quantityColumnIdx).setValue(kolicinaStr);
            }
        }
    }


    @Override
    public void addArticleOnOrderList(Row artikel, int idx) {
        orderList.add(idx, Row.createSeparation());
    }

    @Override
    public void setUvodniTekst(Uvodni uvod) {
        uvodniTekst = uvod;
    }

    @Override
    public Uvodni getUvodniTekst() {
        return uvodniTekst;
    }

    /**
     * Scans from the end, so the first hit is the last separation; -1 means the list has none.
     */
    private int findLastSeparationIndex() {
        for (int i = orderList.size() - 1; i >= 0; i--) {
            if (isSeparation(orderList.get(i))) {// seperation row
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first row at or after startIndex whose first column equals the article's first
     * column, or -1 if there is none.
     */
    private int checkIfArticleAlreadyOnOrderList(int startIndex, Row artikel) {
        int index = -1;
        for (int i = startIndex; i < orderList.size(); i++) {
            Row listRow = orderList.get(i);
            if (listRow.columns.get(0).getValue().equals(artikel.columns.get(0).getValue())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isSeparation(Row artikel) {
        return artikel.columns.get(0).getValue().equals("SEPARATION");
    }

    /**
     * Default cells for padding. The three factories differ only in one string argument: "1", ""
     * or "0".
     */
    private Column addQuantityColumn(){
        return new Column("#ffffff", false, "#000000", "left", "Normal", "1", "middle");
    }

    private Column addKomentarColumn(){
        return new Column("#ffffff", false, "#000000", "left", "Normal", "", "middle");
    }
    private Column addDiscountColumn(){
        return new Column("#ffffff", false, "#000000", "left", "Normal", "0", "middle");
    }
}
