/*
 * Terminal entry with id, name and location, filled by Gson from the terminal-list JSON.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyTerminalModel {

    String getTerminalId();
    void setTerminalId(String terminalId);

    String getName();
    void setName(String name);

    String getLocation();
    void setLocation(String location);

}
