/*
 * Describes one HTTP request as plain settings: URL, body, how to read the reply, an auth scheme
 * and token, and headers. Nothing here sends the request or checks that the settings agree.
 */
package si.valrinia.POS_local.ellypos.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpIORequest {

    private String url;
    private String body;
    /**
     * The three read flags are independent booleans, all false by default.
     */
    private boolean readAsString;
    private boolean readAsByteArray;
    private boolean jsonDeserialize;
    /**
     * Scheme and token are kept apart; nothing here joins them into a header.
     */
    private String authScheme;
    private String authToken;
    /**
     * Each header name maps to all of its values, and LinkedHashMap keeps the names in the order
     * they were first added.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isReadAsString() {
        return readAsString;
    }

    public void setReadAsString(boolean readAsString) {
        this.readAsString = readAsString;
    }

    public boolean isReadAsByteArray() {
        return readAsByteArray;
    }

    public void setReadAsByteArray(boolean readAsByteArray) {
        this.readAsByteArray = readAsByteArray;
    }

    public boolean isJsonDeserialize() {
        return jsonDeserialize;
    }

    public void setJsonDeserialize(boolean jsonDeserialize) {
        this.jsonDeserialize = jsonDeserialize;
    }

    public String getAuthScheme() {
        return authScheme;
    }

    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns the live map, so changes made by the caller show in this request.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        // Appends, so adding the same name twice keeps both values.
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }
}
