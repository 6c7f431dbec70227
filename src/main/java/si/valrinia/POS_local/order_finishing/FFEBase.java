/*
 * Holds the activity and the next element shared by fiscalisation flow elements, both set once in
 * the constructor.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

abstract class FFEBase {
    Activity activity;
    IFiscallizeFlowElement next;

    public FFEBase(Activity activity, IFiscallizeFlowElement next){
        this.activity = activity;
        this.next = next;
    }
}
