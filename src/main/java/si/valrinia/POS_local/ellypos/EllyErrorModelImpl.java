/*
 * Holds an Elly error outcome: a flag, a numeric code, a description and the raw HTTP content,
 * each set and read without checks.
 */
package si.valrinia.POS_local.ellypos;

public class EllyErrorModelImpl implements EllyErrorModel {

    /**
     * False until setIsError is called, so a fresh instance reports no error; errorCode starts at
     * 0.
     */
    private boolean isError;
    private int errorCode;
    private String errorDescription;
    /**
     * The raw response text, null until set.
     */
    private String errorHttpContent;

    @Override
    public boolean getIsError() {
        return isError;
    }

    @Override
    public void setIsError(boolean value) {
        this.isError = value;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    @Override
    public String getErrorHttpContent() {
        return errorHttpContent;
    }

    @Override
    public void setErrorHttpContent(String httpContent) {
        this.errorHttpContent = httpContent;
    }
}
