/*
 * Response carrying a data table under the "data" key, plus the method from the base type.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

public class DllPOSDataResponse extends DllBaseResponse {
    @SerializedName("data")
    private DllData data;

    public DllData getData() {
        return data;
    }
}
