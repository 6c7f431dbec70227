/*
 * Base type for responses, holding the value read from the JSON "method" key.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

public class DllBaseResponse{
    @SerializedName("method")
    private DllMethod method;

    public DllMethod getMethod() {
        return method;
    }
}
