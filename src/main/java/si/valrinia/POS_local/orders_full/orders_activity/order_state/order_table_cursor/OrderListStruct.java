/*
 * Plain holder for an order's rows, header and introductory text, used as the Gson shape when an
 * order is saved to and loaded from persistent strings. StoreOrder_TableCursor builds one on each
 * save and rebuilds an OrderList from it on load.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;

import java.util.ArrayList;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Uvodni;

public class OrderListStruct {
    private ArrayList<Row> orderList;
    private Row headerRow;
    private Uvodni uvodniTekst;

    public OrderListStruct(ArrayList<Row> orderList, Row headerRow, Uvodni uvodniTekst) {
        this.orderList = orderList;
        this.headerRow = headerRow;
        this.uvodniTekst = uvodniTekst;
    }



    public ArrayList<Row> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<Row> orderList) {
        this.orderList = orderList;
    }

    public Row getHeaderRow() {
        return headerRow;
    }

    public void setHeaderRow(Row headerRow) {
        this.headerRow = headerRow;
    }

    public Uvodni getUvodniTekst() {
        return uvodniTekst;
    }

    public void setUvodniTekst(Uvodni uvodniTekst) {
        this.uvodniTekst = uvodniTekst;
    }

    /**
     * Gson writes the fields by reflection, so renaming a field changes the JSON key, and stored
     * orders then no longer map onto it.
     */
    public String toJson(){
        Gson gson = GsonProvider.get();
        return gson.toJson(this);
    }

    public static OrderList fromJson(String json){
        Gson gson = GsonProvider.get();
        return gson.fromJson(json, OrderList.class);
    }
}
