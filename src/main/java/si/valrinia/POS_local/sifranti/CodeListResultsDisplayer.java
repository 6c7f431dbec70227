/*
 * Builds a table view that scrolls sideways and vertically. A header DllTable and a data DllTable
 * share the same column widths, so their columns line up. Both sit inside a HorizontalScrollView,
 * while only the data part sits in a vertical ScrollView. When data rows are given, it also
 * registers a scroll listener on the activity's Form_ScrollView_Data view. That listener is kept
 * in a field, so the next fillTable call removes the old one before adding a new one.
 */
package si.valrinia.POS_local.sifranti;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllTable;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class CodeListResultsDisplayer {



    /**
     * Listener registered by the last fillTable call. Keeping it lets the next call unregister it,
     * so listeners do not pile up on the same view.
     */
    ViewTreeObserver.OnScrollChangedListener listener=null;
    private boolean selectMulti;
    private  final Context context;
    private Callable<Integer> OnRowSelectedCallback;


    static final String TAG = "OrdersResultsDisplayer";
    /**
     * The context is cast to Activity in fillTable when data rows are present, so it must be one
     * in that case.
     */
    public CodeListResultsDisplayer(boolean selectMulti, Context context, Callable<Integer> OnRowSelectedCallback) {
        this.selectMulti = selectMulti;
        this.context = context;
        this.OnRowSelectedCallback=OnRowSelectedCallback;
    }

    /**
     * Nesting is hsv, then headerTable, then sv, then dataTable. Header and data therefore scroll
     * sideways together, and only the data scrolls vertically. With null dataRows, the result
     * holds the header and an empty ScrollView.
     */
    public HorizontalScrollView fillTable(ArrayList<Row> dataRows, Row headerRow, ArrayList<Integer> columnWidths){

        final HorizontalScrollView hsv = new HorizontalScrollView(context);


        ArrayList<Row> headerRows = new ArrayList<>();
        headerRows.add(headerRow);

        final DllTable headerTable = new DllTable(context, false, headerRows,columnWidths, OnRowSelectedCallback);
        final ScrollView sv = new ScrollView(context);


if (dataRows!=null){
    Log.d("dataRows", "dataRows"+dataRows);
    // Unlike the header table, this constructor also receives the header row.
    final DllTable dataTable = new DllTable(context, false, dataRows,columnWidths, OnRowSelectedCallback, headerRow);


        sv.addView(dataTable);
        final ScrollView scrollView = ((Activity)context).findViewById(R.id.Form_ScrollView_Data);


        if(listener != null){
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
        }
            if (scrollView != null) {
                listener = new ViewTreeObserver.OnScrollChangedListener() {
                    // The flag lives in each listener, so the bottom log fires once per crossing
                    // rather than on every scroll event.
                    boolean isBottom = false;
                    @Override
                    public void onScrollChanged() {
                        if (!isBottom) {
                            // The threshold is 80% of the view's bottom edge. With getBottom()
                            // 1000, scrolling past 800 sets the flag, and dropping back below 800
                            // clears it.
                            if (scrollView.getScrollY() > (scrollView.getBottom()*0.80)) {
                                isBottom = true;
                                Log.d(TAG, "AT THE BOTTOM");
                            }
                        } else if (scrollView.getScrollY() < (scrollView.getBottom()*0.80)) {
                            isBottom = false;

                        }
                    }
                };
                scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
            }




}

        // The vertical ScrollView is appended as the last child of the header table.
        headerTable.addView(sv);
        hsv.addView(headerTable);
        return hsv;
    }



}
