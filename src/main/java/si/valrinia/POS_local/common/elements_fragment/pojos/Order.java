/*
 * A Parcelable wrapper around a list of column strings, so an order row can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must write and read the same single string
 * list.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class Order implements Parcelable {
    private ArrayList<String> columns;

    public Order(ArrayList<String> columns) {
        this.columns = columns;
    }

    protected Order(Parcel in) {
        columns = in.createStringArrayList();
    }

    /**
     * A sample three-column row, returned as a new mutable list on each call.
     */
    public static ArrayList<String> mockColumns() {
        return new ArrayList<>(Arrays.asList("1", "Artikel", "1,00"));
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(columns);
    }
}
