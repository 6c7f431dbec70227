/*
 * Plain holder for one item as deserialized by Gson, with each field bound to the JSON key of the
 * same name. There are no setters, so values come only from deserialization. The index is kept as
 * a String, not a number.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("description")
    private String description;
    @SerializedName("foregroundColor")
    private String foregroundColor;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("index")
    private String index;
    @SerializedName("tag")
    private String tag;

    public String getDescription() {
        return description;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }
}
