/*
 * Holds one field description read from JSON by Gson. Each annotated field maps to the key named
 * in its annotation, and group, which has no annotation, maps by its field name. Most fields have
 * a plain getter and setter. getTextAlignment instead turns the stored alignment string into an
 * Android View text-alignment constant.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DllView {

    @SerializedName("code")
    private String code;
    @SerializedName("label")
    private String label;
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value; //null or default
    @SerializedName("dataSet")
    private ArrayList dataSet;
    @SerializedName("readOnly")
    private boolean readOnly;
    @SerializedName("textAlignment")
    private String textAlignment;
    @SerializedName("minValue")
    private int minValue;
    @SerializedName("maxValue")
    private int maxValue;
    @SerializedName("hasEvent")
    private boolean hasEvent;
    @SerializedName("hasButton")
    private boolean hasButton;
    /**
     * Without an annotation, Gson reads this field from the JSON key "group".
     */
    private String group;
    @SerializedName("codeListKeyColumn")
    private String codeListKeyColumn;
    @SerializedName("codeListValueColumn")
    private String codeListValueColumn;
    @SerializedName("codeListKeyCode")
    private String codeListKeyCode;

    public DllView() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList getDataSet() {
        return dataSet;
    }

    public void setDataSet(ArrayList dataSet) {
        this.dataSet = dataSet;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getTextAlignment() {
        // textAlignment must be set, because switching on a null String throws
        // NullPointerException. "center" maps to center, "right" to view end, and any other value,
        // "left" included, to view start.
        switch (textAlignment) {
            case DllTableCell.TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER:
                return View.TEXT_ALIGNMENT_CENTER;
            case DllTableCell.TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT:
                return View.TEXT_ALIGNMENT_VIEW_END;
            default:
                return View.TEXT_ALIGNMENT_VIEW_START;
        }
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean getHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    /**
     * hasButton and the three codeList fields have no setters here, so their values come from the
     * JSON.
     */
    public boolean getHasButton() {
        return hasButton;
    }

    public String getCodeListKeyColumn() {
        return codeListKeyColumn;
    }

    public String getCodeListValueColumn() {
        return codeListValueColumn;
    }

    public String getCodeListKeyCode() {
        return codeListKeyCode;
    }
}
