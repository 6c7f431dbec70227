/*
 * Gson-mapped base of printer responses, holding the JSON method field.
 */
package si.valrinia.POS_local.printing.printer;

import com.google.gson.annotations.SerializedName;

class DllBaseResponse
{
    @SerializedName("method")
    private DllMethod method;

    public DllMethod getMethod()
    {
        return method;
    }
}
