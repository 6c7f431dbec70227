/*
 * One table cell as read by Gson: a text value plus display attributes for colours, bold,
 * alignment and a type string. The JSON keys are capitalised, so the annotations map them to the
 * fields. Most fields are package-visible, which lets DllData set alignment directly.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

public class Column{
    @SerializedName("BackgroundColor")
    String backgroundColor;
    @SerializedName("FontBold")
    boolean fontBold;
    @SerializedName("ForegroundColor")
    String foregroundColor;
    @SerializedName("HorizontalAlignment")
    String horizontalAlignment;
    /**
     * Header cells built in DllData carry "Header" here.
     */
    @SerializedName("Type")
    String type;
    @SerializedName("Value")
    String value;
    /**
     * This field is private, unlike the others, so it can only be read through its getter.
     */
    @SerializedName("VerticalAlignment")
    private String verticalAlignment;

    public Column(String backgroundColor, boolean fontBold, String foregroundColor, String horizontalAlignment, String type,
                  String value, String verticalAlignment) {
        this.backgroundColor = backgroundColor;
        this.fontBold = fontBold;
        this.foregroundColor = foregroundColor;
        this.horizontalAlignment = horizontalAlignment;
        this.type = type;
        this.value = value;
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Yields a separate cell, so setValue or alignment changes on the copy leave the original
     * unchanged.
     */
    public Column deepCopy(){
        return new Column(backgroundColor,    // Strings do not change: sharing them copies them, absent (null) ones too
                fontBold, foregroundColor, horizontalAlignment, type, value, verticalAlignment);
    }

    public String getValue() {
        return value;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getHorizontalAlignment(){
        return horizontalAlignment;
    }
    public boolean getfontBold() { return fontBold; }

    public String getType(){
        return type;
    }

    public String getVerticalAlignment(){
        return verticalAlignment;
    }

    /**
     * This is the only setter. Other cell changes, such as alignment, are made by direct field
     * access within the package.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
