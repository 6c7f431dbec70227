/*
 * Finishing step that removes every row whose first column value is "SEPARATION" from the order's
 * saved original row list, then passes the order on. The rows it keeps are the same objects, not
 * copies. It needs a non-null order and a non-null next step.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class RemoveSeparationSpecs extends FinishingOperationBase implements IFinishingOperation {
    public RemoveSeparationSpecs(Activity a, IFinishingOperation next) {
        super(a, next);
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
       ArrayList<Row> origList =  ovm.getOriginalOrderList();
       ArrayList<Row> resultList = new ArrayList<>(origList.size());
       for(Row r : origList)
       {
           if(!r.columns.get(0).getValue().equals("SEPARATION"))
           {
               resultList.add(r);
           }
       }
       ovm.setOriginalOrderList(resultList);
       next.Execute(data,ovm);
    }
}
