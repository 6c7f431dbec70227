/*
 * Describes one table for the grid: its name (kept in description), colors, string index, status,
 * tag and list of Orders. It is Parcelable so a list of tables can go into fragment arguments.
 * writeToParcel and the Parcel constructor walk ten fields in the same order, ending with the
 * typed orders list, and must be changed together. TableButton reads the name and colors to style
 * its button.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Table implements Parcelable {
    private String backgroundColor;
    private String description;
    private String foregroundColor;
    private String index;
    private ArrayList<Order> orders;
    private String status;
    private String tag;
    /**
     * Set only by the Parcel constructor. Objects built with the public constructor carry id 0 and
     * null for the two color-prefixed fields, and send those values through the parcel.
     */
    int id;
    String colorBackground;
    String colorForeground;

    public Table(String backgroundColor, String description, String foregroundColor, String index, String status, String tag, ArrayList<Order> orders) {
        this.backgroundColor = backgroundColor;
        this.description = description;
        this.foregroundColor = foregroundColor;
        this.index = index;
        this.status = status;
        this.tag = tag;
        this.orders = orders;
    }

    /**
     * The read order mirrors writeToParcel exactly. Orders are rebuilt with Order.CREATOR, so
     * Order must be Parcelable.
     */
    protected Table(Parcel in) {
        id = in.readInt();
        colorBackground = in.readString();
        description = in.readString();
        colorForeground = in.readString();
        index = in.readString();
        status = in.readString();
        tag = in.readString();
        foregroundColor = in.readString();
        backgroundColor = in.readString();
        orders = in.createTypedArrayList(Order.CREATOR);
    }
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getName() {
        return description;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Stores the number as text; for example, setIndex(7) makes getIndex() return "7".
     */
    public void setIndex(int index) {
        this.index = "" + index;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    /**
     * Builds a new list of ten Orders, each created from Order.mockColumns().
     */
    public static ArrayList<Order> mockOrders() {
        ArrayList<Order> orders = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            orders.add(new Order(Order.mockColumns()));
        }
        return orders;
    }

    public String getTag() {
        return tag;
    }

    public String getStatus() {
        return status;
    }

    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(colorBackground);
        dest.writeString(description);
        dest.writeString(colorForeground);
        dest.writeString(index);
        dest.writeString(status);
        dest.writeString(tag);
        dest.writeString(foregroundColor);
        dest.writeString(backgroundColor);
        // writeTypedList also handles a null list, which createTypedArrayList reads back as null.
        dest.writeTypedList(orders);
    }
}
