/*
 * Reads one order by UUID straight through a DatabaseAccessor and parses its JSON, closing the
 * cursor on both paths.
 */
package si.valrinia.POS_local.data.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.UUID;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;

class UsageExample {
    DatabaseAccessor accessor;

    public UsageExample(Context context) {
        accessor = new DatabaseAccessor(context);
    }

    public OrderViewModel getOrderById(UUID id) {
        accessor.ensureInitialized();
        Cursor cursor = accessor.database.query("orders", null, "id=?", new String[]{id.toString()}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Uses the accessor's dataColumnIndex instead of looking the column up, and unlike
            // createOrderFromCursor, does not overlay id or exported from their columns.
            String data = cursor.getString(accessor.dataColumnIndex);
            cursor.close();
            OrderViewModel order = GsonProvider.get().fromJson(data, OrderViewModel.class);
            return order;
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }
}
