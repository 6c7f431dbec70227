/*
 * A process-wide static registry that pushes the scan-allowed flag to each subscribed
 * ButtonEventObserver in the order they subscribed.
 */
package si.valrinia.POS_local.command_buttons.observables;

import java.util.ArrayList;

public class ScanButtonEventObservable {

    /**
     * The list is static and has no removal, so subscribers stay registered. An observer that is
     * added twice is notified twice.
     */
    static ArrayList<ButtonEventObserver> observers = new ArrayList<>();

    public static void subscribe(ButtonEventObserver observer){
        observers.add(observer);
    }

    public static void broadcast(boolean mode) {
        for(ButtonEventObserver observer: observers){
            // Each call is caught on its own, so an exception in one observer does not stop the
            // loop from reaching the rest.
            try {
                observer.gumbModeScanAllowedChanged(mode);
            }catch (Exception ex) { }
        }
    }

}
