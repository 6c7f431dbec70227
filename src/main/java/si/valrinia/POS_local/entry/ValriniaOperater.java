/*
 * Plain holder for an operator's username, password, tax number and admin flag.
 */
package si.valrinia.POS_local.entry;

public class ValriniaOperater {
    public String username;
    public String password;
    public String taxnum;
    public boolean admin;
}
