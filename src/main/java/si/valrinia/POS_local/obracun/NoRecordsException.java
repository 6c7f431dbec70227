/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package si.valrinia.POS_local.obracun;

class NoRecordsException extends Exception {
    public NoRecordsException(String message) {
        super(message);
    }
}
