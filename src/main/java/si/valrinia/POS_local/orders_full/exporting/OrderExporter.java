/*
 * Uploads an order's text content as a file named after its date string and a shortened form of
 * its comment. The constructor keeps an accessor, but exportOrder uploads through
 * DataAccessorSingleton.
 */
package si.valrinia.POS_local.orders_full.exporting;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;

public class OrderExporter {
    IDataAccessor instance;

    public OrderExporter(IDataAccessor receivedInstance){
        instance = receivedInstance;
    }

    public void exportOrder(OrderViewModel model) throws Exception {
        String content = model.getContent();
        String date = model.getDateString();
        String comment = model.getComment();
        // Spaces and newlines become underscores and the result is cut to 40 characters, so "Miza
        // 5\nhitro" gives "Miza_5_hitro". An empty comment yields the name "/<date>-.txt".
        if(comment.length() > 0) {
            comment = comment.replace(' ', '_');
            comment = comment.replace('\n', '_');
            comment = comment.substring(0, Math.min(40, comment.length()));
        }

        DataAccessorSingleton.getInstance().UploadWithOverwrite("/" + date + "-" + comment + ".txt", content);

    }


}
