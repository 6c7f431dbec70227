/*
 * Horizontal row of DllTableCell children that must sit directly inside a DllTable. A click first
 * asks the parent table to clear its current selection, then highlights this row. It then writes
 * the row's child index into the table's selectedRowIndex and calls the shared callback, logging
 * any exception the callback throws.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

public class DllTableRowRenderer extends LinearLayout{

    static final String TAG = "DllTableRow";
    final private Context context;
    private boolean selectMulti;
    private Callable<Integer> OnRowSelected;

    public DllTableRowRenderer(Context context, boolean selectMulti, Callable<Integer> OnRowSelected) {
        super(context);
        this.selectMulti = selectMulti;
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.OnRowSelected = OnRowSelected;
        this.setOnClickListener(createOnClickListener());
    }


    /**
     * A row is normal only when every cell is of Normal type; a row with no cells counts as
     * normal.
     */
    private boolean isNormalRow(){
        return !containsAbnormalCell();
    }

    private boolean containsAbnormalCell(){
        for (int i = 0; i<this.getChildCount(); i++) {
            DllTableCell cell = (DllTableCell) this.getChildAt(i);
            if(!cell.isNormalCell) return true;
        }
        return false;
    }

    public void selectThisRow(){
        Log.d("PROBLEM", "selectThisRow");
        changeSelected(true);//and select this
        ((DllTable)getParent()).selectedRowIndex = ((DllTable)getParent()).indexOfChild(this);
    }

    void changeSelected (boolean selected) {
        Log.d("PROBLEM", "changeSelected");
        for(int i=0; i<this.getChildCount(); i++) {
            ((DllTableCell)this.getChildAt(i)).changeSelected(selected);
        }
    }


    private View.OnTouchListener createOnTouchListener(){
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(DllTableRowRenderer.this.isNormalRow()) {
                    DllTableRowRenderer.this.selectThisRow();
                    try {
                        OnRowSelected.call();
                    } catch (Exception e) {
                        Log.d(TAG, Log.getStackTraceString(e));
                    }
                }
                return false;
            }
        };
    }

    private View.OnClickListener createOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PROBLEM", "createOnClickListener");
                ((DllTable)DllTableRowRenderer.this.getParent()).unselectSelectedRow();//and unselect selected row
                DllTableRowRenderer.this.selectThisRow();//and select this
                try {
                    OnRowSelected.call();
                } catch (Exception e) {
                    Log.d(TAG, Log.getStackTraceString(e));
                }
            }
        };
    }
}
