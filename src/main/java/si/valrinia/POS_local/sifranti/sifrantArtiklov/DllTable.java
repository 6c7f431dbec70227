/*
 * Builds a vertical table of clickable rows from a list of Row objects and keeps track of which
 * row is selected. Each Row becomes a DllTableRowRenderer holding one DllTableCell per Column.
 * Each cell gets its width from columnWidths and its ellipsis and line-count styling. After the
 * first draw, any cell that measured its text as too wide takes over the width of empty cells to
 * its right. Both this class and the row renderers write selectedRowIndex. Selections made through
 * setSelectedRowIndex or a row click call the shared callback.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.error_handling.Utility;

public class DllTable extends LinearLayout {
    static final String TAG = "DllTable";
    final private Context context;
    final private ArrayList<Row> rows;
    final private ArrayList<Integer> columnWidths;
    private Row headerRow;
    /**
     * -1 means no selection. It is package-private so DllTableRowRenderer.selectThisRow can write
     * the row's own child index into it.
     */
    int selectedRowIndex;
    private Callable<Integer> OnRowSelectedCallback;
    /**
     * Set after the first pass that widens overflowing cells, so that pass runs once per table.
     */
    private boolean overflowsHandled;
    private boolean selectMulti;

    public DllTable(Context context, boolean selectMulti, ArrayList<Row> rows, ArrayList<Integer> columnWidths, Callable<Integer> OnRowSelected) {
        this(context, selectMulti, rows, columnWidths, OnRowSelected, null);
    }

    public DllTable(Context context, boolean selectMulti, ArrayList<Row> rows, ArrayList<Integer> columnWidths, Callable<Integer> OnRowSelected, Row headerRow) {
        super(context);
        // LinearLayout skips onDraw by default, and without this call the overflow pass in onDraw
        // would never run.
        this.setWillNotDraw(false);
        this.overflowsHandled = false;

        this.selectMulti = selectMulti;
        this.context = context;
        this.rows = rows;
        this.columnWidths = columnWidths;
        // The header row is not added as a child; it only decides which columns get a single line
        // in isSingleLineColumn.
        this.headerRow = headerRow;

        this.setOrientation(LinearLayout.VERTICAL);
        this.OnRowSelectedCallback = OnRowSelected;
        // Rows are added as children in list order, so a row's index in rows equals its child
        // index, which the selection methods rely on.
        this.addRows();
        this.selectedRowIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once cells have sizes and have set their overflow flags in onSizeChanged; a table
        // with one row or none skips it.
        if (containsData() && !overflowsHandled) {
            handleOverflowsInTableLayout();
        }
    }

    public void unselectSelectedRow() {
        Log.d("DllTable", "UNSELECT" + selectedRowIndex);
        // Only restores the cell colours; selectedRowIndex keeps its old value until the next
        // selection writes it.
        if(selectedRowIndex>=0) ((DllTableRowRenderer)this.getChildAt(selectedRowIndex)).changeSelected(false);//and unselect selected row
        this.invalidate();
    }

    /**
     * rowID is a child index, which is the same as the index in rows.
     */
    public void unselectRow(final int rowID) {
        ((DllTableRowRenderer)this.getChildAt(rowID)).changeSelected(false);//and unselect selected row
        this.invalidate();
    }


    /**
     * Every column gets 100, which createRow multiplies by 2.5, giving 250 pixels.
     */
    public static ArrayList<Integer> mockColumnWidths(int numOfColumns) {
        ArrayList<Integer> columnWidths = new ArrayList<>();
        for(int i=0; i<numOfColumns; i++ ) {
            columnWidths.add(100); //mock width
        }
        return columnWidths;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void setSelectedRowIndex(int rowIndex){
        Log.d("DllTable", "setSelectedRowIndex "+rowIndex);
        // Only the upper bound is checked. An index of -1 passes, sets selectedRowIndex to -1
        // without highlighting a row, and still runs the callback; callback failures show an error
        // dialog instead of propagating.
        if(rowIndex<=rows.size()-1) {
            this.selectRow(rowIndex);
            try {
                OnRowSelectedCallback.call();
            } catch (Exception e) {
                Utility.showErrorDialog(context, "Izbrane vrstice ni bilo mogoče obdelati.", e);
            }
        }
    }

    public void selectRow(int rowIndex){
        Log.d("DllTable", "SELECT" + rowIndex);
        // Stored before the highlight; for an index of 0 or more, selectThisRow then writes the
        // same child index again.
        selectedRowIndex = rowIndex;
        if(rowIndex>=0) {
            ((DllTableRowRenderer)this.getChildAt(rowIndex)).selectThisRow();
            this.invalidate();
        }
    }

    private boolean containsData() {
        // More than one row is needed before overflowing cells are widened.
        return rows.size() > 1;
    }

    //if some cell doesn't fit into calculatedColumnWidth, it widens itself and takes space from empty cells to the right
    private void handleOverflowsInTableLayout() {
        for (int rowIndex = 0, n = this.getChildCount(); rowIndex < n; rowIndex++)
            handleOverflowsInRow(rowIndex);

        overflowsHandled = true;
    }

    private void handleOverflowsInRow(int rowIndex) {
        DllTableRowRenderer row = (DllTableRowRenderer) this.getChildAt(rowIndex);

        for (int columnIndex = 0, nOfColumns = row.getChildCount(); columnIndex < nOfColumns; columnIndex++) {
            DllTableCell cell = (DllTableCell) row.getChildAt(columnIndex);
            if (cell.isTextOverflows()) widenCell(rowIndex, columnIndex);
        }
    }

    /**
     * Grows the cell into up to getNumberOfCellsToOverflow neighbours and stops at the first
     * neighbour that is missing or has text. Example: a 250 px cell with a count of 2 and two
     * empty 250 px neighbours ends at 750 px while both neighbours drop to 0. If the second
     * neighbour has text, the cell stops at 500 px.
     */
    private void widenCell(int rowIndex, int columnIndex) {
        DllTableRowRenderer row = (DllTableRowRenderer) this.getChildAt(rowIndex);
        DllTableCell cell = (DllTableCell) row.getChildAt(columnIndex);
        int newCellWidth = cell.getWidth();
        for (int nextCellIndex = 0; nextCellIndex < cell.getNumberOfCellsToOverflow(); nextCellIndex++) {
            DllTableCell nextCell = (DllTableCell) row.getChildAt(columnIndex + nextCellIndex + 1);
            // getChildAt returns null past the last column, and that ends the loop the same way a
            // non-empty cell does.
            if ((nextCell != null) && (nextCell.getText().equals(""))) {
                // Both cells are marked handled so their onSizeChanged does not measure again
                // after these width changes.
                cell.setOverflowHandled(true);
                cell.setWidth(newCellWidth + nextCell.getWidth());
                newCellWidth += nextCell.getWidth();
                nextCell.setOverflowHandled(true);
                nextCell.setWidth(0);
            } else break;
        }

    }

    private void addRows() {
        for (int i = 0; i < rows.size(); i++)
            this.addView(createRow(rows.get(i), this.columnWidths));
    }

    private View createRow(Row row, ArrayList<Integer> columnWidths) {
        // Every row shares the table's selectMulti flag and the same selection callback.
        DllTableRowRenderer rowLayout = new DllTableRowRenderer(context, selectMulti, OnRowSelectedCallback); //layout contains cells
        for (Column columnData : row.columns) {
            DllTableCell cell = new DllTableCell(context, columnData);
            Log.d("ordersSelected", "ordersSelected"+cell.getText());
            String alignment = columnData.horizontalAlignment;
            // A null or unknown alignment leaves the alignment the cell already has.
            if (alignment != null) switch (alignment) {
                case DllTableCell.TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER:
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case DllTableCell.TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT:
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                    break;
                case DllTableCell.TEXTVIEW_HORIZONTAL_ALIGNMENT_LEFT:
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
            }
            rowLayout.addView(cell);
        }
        // Widths are set before line styling, and each is scaled by 2.5, so 100 becomes 250
        // pixels.
        return setLineStylingToTableRow(setColumnWidthsToTableRow(columnWidths, 2.5f, rowLayout)); //line-styling includes ellipsis and line count
    }

    private DllTableRowRenderer setColumnWidthsToTableRow(ArrayList<Integer> columnWidths, float columnWidthFactor, DllTableRowRenderer row) {
        // columnWidths needs one entry per cell; a shorter list throws IndexOutOfBoundsException.
        for (int curColumnIndex = 0, lastColumnIndex = row.getChildCount(); curColumnIndex < lastColumnIndex; curColumnIndex++)
            ((DllTableCell) row.getChildAt(curColumnIndex)).setWidth((int) (columnWidths.get(curColumnIndex) * columnWidthFactor));
        return row;
    }

    private DllTableRowRenderer setLineStylingToTableRow(DllTableRowRenderer row) {
        DllTableCell curCell;
        for (int curColumnIndex = 0, lastColumnIndex = row.getChildCount(); curColumnIndex < lastColumnIndex; curColumnIndex++) {
            curCell = (DllTableCell) row.getChildAt(curColumnIndex);
            curCell.setEllipsize(TextUtils.TruncateAt.END);
            // A column whose header value is "Barkoda" is kept to one line, and other columns may
            // wrap to two; overflowing text ends in an ellipsis.
            curCell.setMaxLines(isSingleLineColumn(curColumnIndex) ? 1:2);
        }
        return row;
    }


    /**
     * Returns false when there is no header row or when the header has fewer columns than the
     * index.
     */
    private boolean isSingleLineColumn(int currentIndex) {
        if (headerRow == null)
            return false;
        else if (currentIndex >= headerRow.columns.size())
            return false;
        else return "Barkoda".equals(headerRow.columns.get(currentIndex).getValue());
    }
}
