/*
 * Response holding parameter groups, a data table and an excelData string, each under its own JSON
 * key, plus the method from the base type.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DllResponse extends DllBaseResponse {

    @SerializedName("parameters")
    private ArrayList<Group> parameters;
    @SerializedName("data")
    private DllData data;
    @SerializedName("excelData")
    private String excelData;

    public DllResponse() {
    }



    public ArrayList<Group> getParameters() {
        return parameters;
    }

    public DllData getData() {
        return data;
    }

    public String getExcelData() {
        return excelData;
    }

    /**
     * A labelled group of view elements read from the "elements" key. Its type is parsed but has
     * no getter.
     */
    public class Group {
        @SerializedName("label")
        private String label;
        @SerializedName("type")
        private String type;
        @SerializedName("elements")
        private ArrayList<DllView> views;

        public ArrayList<DllView> getViews() {
            return views;
        }

        public String getLabel() {
            return label;
        }
    }
}
