/*
 * Checked exception that only passes its message to its superclass.
 */
package si.valrinia.POS_local.data;

public class KeyDoesntExistException extends Exception{
   public KeyDoesntExistException(String message){
      super(message);
   }
}
