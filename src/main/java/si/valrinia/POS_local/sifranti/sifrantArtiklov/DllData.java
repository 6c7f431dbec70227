/*
 * Holds a code list table as parsed by Gson: column widths plus rows, with the header as row 0.
 * Static helpers edit the article table in EntryActivity's shared store in place. The add helpers
 * each append a width of 100 and a header cell. The widening helper sizes the Barkoda column to
 * its longest value.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;

public class DllData {

    @SerializedName("ColumnWidths")
    public ArrayList<Integer> columnWidths;
    @SerializedName("Rows")
    public ArrayList<Row> rows;


    /**
     * Only aliases the data rows to the full list, header included. Nothing is copied or removed,
     * so both names see later changes.
     */
    public static void separateHeaderAndDataRowsInSifrantArtiklov(){
        //The first row of EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows is the header row.
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklovDataRows = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows;
    }
    /**
     * Appends to the header row only. Data rows keep their old column count, which is why the
     * widening helper checks each row's size.
     */
    public static void addQuantityColumnToSifrantArtiklov(){
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths.add(100);
        Column headerColumn = new Column("", false, "", "left", "Header", "Količina", "middle");
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows.get(0).columns.add(headerColumn);
    }

    public static void addCommentColumnToSifrantArtiklov(){
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths.add(100);
        Column headerColumn = new Column("", false, "", "left", "Header", "Komentar", "middle");
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows.get(0).columns.add(headerColumn);
    }
    public static void addDiscountColumnToSifrantArtiklov(){
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.columnWidths.add(100);
        Column headerColumn = new Column("", false, "", "left", "Header", "Popust", "middle");
        EntryActivity.fetchAndStoreSifrant.sifrantArtiklov.rows.get(0).columns.add(headerColumn);
    }

    public static void widenBarkodaColumnToFitContent(Context context) {
        DllData sa = EntryActivity.fetchAndStoreSifrant.sifrantArtiklov;
        // With no store or no rows there is nothing to size. Row 0 is the header used to find the
        // column.
        if (sa == null || sa.rows.isEmpty()) return;

        int idx = OrderListHelper.parseColumnIndex(sa.rows.get(0), "Barkoda");
        // A name that is not found, or a column without a width entry, leaves everything
        // unchanged.
        if (idx < 0 || idx >= sa.columnWidths.size()) return;

        int maxLen = 0;
        // Starts at 1 to skip the header. Each data row must have a cell at idx.
        for (int i = 1; i < sa.rows.size(); i++) {
            String val = sa.rows.get(i).columns.get(idx).getValue();
            if (val != null && val.length() > maxLen) maxLen = val.length();
        }
        // When all values are null or empty, the existing width is kept.
        if (maxLen == 0) return;

        // SP text size 18, width = (textPx * 1.3 + 20) / 2.5
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        Paint p = new Paint();
        p.setTextSize(textSizePx);
        // Builds maxLen zeros to measure, so maxLen 13 gives thirteen '0' characters.
        String widestText = new String(new char[maxLen]).replace('\0', '0');
        // For example, if the zeros measure 300 px, the width is (300 * 1.3 + 20) / 2.5 = 164.
        int newWidth = (int) ((p.measureText(widestText) * 1.3f + 20) / 2.5f);

        // The width only grows and never shrinks below the stored value. Centring applies to every
        // row that has the cell, header included.
        if (newWidth > sa.columnWidths.get(idx)) sa.columnWidths.set(idx, newWidth);
        for (Row row : sa.rows) {
            if (idx < row.columns.size())
                row.columns.get(idx).horizontalAlignment = "center";
        }
    }

}
