/*
 * Holds the partner chosen for a table: a name, a sifra, an index and, optionally, the full source
 * row. StoreOrder_TableCursor stores it as JSON for each table.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class Partner {
    private String name;
    private String sifra;

    private int idx;
    private Row row;

    public Partner(String name, String sifra, int idx, Row row) {
        this.name = name;
        this.sifra = sifra;
        this.idx=idx;
        this.row=row;
    }

    /**
     * Copies the row with Row.deepCopy when one is present, so edits to the copy's row leave this
     * one intact; the strings are immutable and shared.
     */
    public Partner deepCopy() {
        Row possiblyCopiedRow = row==null?null:row.deepCopy();

        return new Partner(name,sifra,idx,possiblyCopiedRow);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSifra() {
        return sifra;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }
}
