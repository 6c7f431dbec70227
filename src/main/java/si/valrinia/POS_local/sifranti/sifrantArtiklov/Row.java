/*
 * One table row, read by Gson as a list of Column objects under the key "Columns". Its helpers
 * copy a row, find a row in a list by the text in one column, and build a separator row.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Row {
    @SerializedName("Columns")
    public ArrayList<Column> columns;

    public Row() {

    }

    /**
     * Builds a new list and fills it with each column's deepCopy, so adding or removing columns in
     * the copy leaves this row's list untouched.
     */
    public Row deepCopy() {
        Row copyOfRow = new Row();
        copyOfRow.columns = new ArrayList<>();
        for (Column column : columns) {
            Column copyOfColumn = column.deepCopy();
            copyOfRow.columns.add(copyOfColumn);
        }
        return copyOfRow;
    }

    public Row getArticleByBarcode(ArrayList<Row> articlesList, String articleBarcode) {
        // The barcode is read from column 1, so every row searched needs at least two columns; the
        // first match is returned, and null means no match.
        int barcodeColumnIndex = 1;
        for (int i = 0; i < articlesList.size(); i++) if ((articlesList.get(i).columns.get(barcodeColumnIndex).getValue()).equals(articleBarcode))
            return articlesList.get(i);
        return null;
    }

    public Row getArticleByContentInColumn(ArrayList<Row> articlesList, String content, int columnIndex) {
        for (int i = 0; i < articlesList.size(); i++)
            if ((articlesList.get(i).columns.get(columnIndex).getValue().trim()).equals(content.trim()))
                return articlesList.get(i);
        return null;
    }

    public static Row createSeparation() {
        Row separation = new Row();
        separation.columns = new ArrayList<>();
        // The single column is built with "SEPARATION" and otherwise empty arguments.
        separation.columns.add(new Column("", false, "", "", "", "SEPARATION", ""));
        return separation;
    }
}
