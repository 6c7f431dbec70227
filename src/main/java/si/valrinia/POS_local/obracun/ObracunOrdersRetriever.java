/*
 * Selects the stored orders whose invoice number lies in an inclusive range taken from an Obracun,
 * either its invoice range or its dobavnica range. Both lookups load every order through the store
 * for the held Context and filter them in memory with the same kind of predicate.
 */
package si.valrinia.POS_local.obracun;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;

public class ObracunOrdersRetriever {
    Context context;

    public ObracunOrdersRetriever(Context c){
        this.context = c;
    }

    /**
     * The range bounds must parse as integers. Every order's invoice number is parsed too, so a
     * single non-numeric number throws NumberFormatException and aborts the whole call.
     */
    public List<OrderViewModel> getInvoices(Obracun obracun){

        int startNumber = Integer.parseInt(obracun.getStartingInvoiceNumber());
        int endNumber = Integer.parseInt(obracun.getEndInvoiceNumber());
        return get(obracun, (item)->{
            int value = Integer.parseInt(item.getInvoiceNumber());
            return startNumber <= value && value <= endNumber;
        });
    }
    /**
     * The dobavnica bounds are tested against the same invoice number field. A negative range such
     * as -5 to -4 works because parseInt accepts a sign.
     */
    public List<OrderViewModel> getDobavnice(Obracun obracun){

        int startNumber = Integer.parseInt(obracun.getStartingDobavnicaNumber());
        int endNumber = Integer.parseInt(obracun.getEndDobavnicaNumber());
        return get(obracun, (item)->{
            int value = Integer.parseInt(item.getInvoiceNumber());
            return startNumber <= value && value <= endNumber;
        });
    }



    private List<OrderViewModel> get(Obracun obracun, Predicate<OrderViewModel> condition){

        // All orders are fetched on every call and filtered here, so the cost grows with the whole
        // order table.
        List<OrderViewModel> orders = OrderStore.Factory.getStore(this.context).getAllOrders();

        List<OrderViewModel> filteredOrders = new ArrayList<>();
        for(OrderViewModel orderViewModel : orders){
            if(condition.test(orderViewModel)){
                filteredOrders.add(orderViewModel);
            }
        }


        return filteredOrders;
    }

}
