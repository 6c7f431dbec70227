/*
 * Declares a mutable error record: a boolean error flag, an integer code, a description, and HTTP
 * content kept as text.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyErrorModel {

    boolean getIsError();

    void setIsError(boolean value);

    int getErrorCode();

    void setErrorCode(int errorCode);

    String getErrorDescription();

    void setErrorDescription(String value);

    String getErrorHttpContent();

    void setErrorHttpContent(String httpContent);
}
