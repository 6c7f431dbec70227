/*
 * Callback that ScanButtonEventObservable uses to announce changes to whether scanning is allowed.
 */
package si.valrinia.POS_local.command_buttons.observables;

public interface ButtonEventObserver {

    void gumbModeScanAllowedChanged(boolean mode);

}
