/*
 * Holds the outcome of one HTTP exchange: the URL, the status code and line, a success flag, an
 * exception flag with its message, the response headers, and the body as text or bytes. Callers
 * fill it through setters. The exception is kept only as a flag and a message, and it is rebuilt
 * as a new Exception when requested.
 */
package si.valrinia.POS_local.ellypos.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpIOResponse {

    private String url;
    private int statusCode;
    private String statusLine;
    private boolean success;
    private boolean exception;
    private String exceptionMessage;
    /**
     * Insertion-ordered, so headers come back in the order they were added; adding a name that is
     * already present replaces its list.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private String contentString;
    private byte[] contentByteArray;

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * Builds a fresh Exception from the stored message on every call, or returns null while the
     * flag is false; no stack trace from the original failure is kept.
     */
    public Exception getException() {
        return exception ? new Exception(exceptionMessage) : null;
    }

    public void addHeader(String name, List<String> values) {
        headers.put(name, values);
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public void setContentByteArray(byte[] contentByteArray) {
        this.contentByteArray = contentByteArray;
    }

    @Override
    public String toString() {
        // With the exception flag set, the message replaces the status, e.g. "<url>: 404 Not
        // Found" without it and "<url>: <message>" with it.
        return url + ": " + (exception ? exceptionMessage : statusCode + " " + statusLine);
    }
}
