/*
 * Holds a background, foreground and border color as hex strings and lets them travel in a Parcel,
 * which TablesFragment relies on when it stores a map of them in its arguments. writeToParcel and
 * the Parcel constructor handle the three strings in the same order: background, foreground,
 * border. Changing one without the other would swap colors after a round trip.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorCombination implements Parcelable {
    private String backgroundHex;
    private String foregroundHex;
    private String borderHex;

    public ColorCombination(String backgroundHex, String foregroundHex, String borderHex) {
        this.backgroundHex = backgroundHex;
        this.foregroundHex = foregroundHex;
        this.borderHex = borderHex;
    }

    /**
     * The read order mirrors writeToParcel; a null string comes back as null.
     */
    protected ColorCombination(Parcel in) {
        backgroundHex = in.readString();
        foregroundHex = in.readString();
        borderHex = in.readString();
    }

    public String getBackgroundHex() {
        return backgroundHex;
    }

    public void setBackgroundHex(String backgroundHex) {
        this.backgroundHex = backgroundHex;
    }

    public String getForegroundHex() {
        return foregroundHex;
    }

    public void setForegroundHex(String foregroundHex) {
        this.foregroundHex = foregroundHex;
    }

    public String getBorderHex() {
        return borderHex;
    }

    public void setBorderHex(String borderHex) {
        this.borderHex = borderHex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundHex);
        dest.writeString(foregroundHex);
        dest.writeString(borderHex);
    }

    /**
     * Android finds this static field by name to rebuild instances, including the values read back
     * inside HashMapParcel.
     */
    public static final Creator<ColorCombination> CREATOR = new Creator<ColorCombination>() {
        @Override
        public ColorCombination createFromParcel(Parcel in) {
            return new ColorCombination(in);
        }

        @Override
        public ColorCombination[] newArray(int size) {
            return new ColorCombination[size];
        }
    };
}
