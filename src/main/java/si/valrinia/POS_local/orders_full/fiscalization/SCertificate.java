/*
 * Groups name, issuer, serial number and thumbprint strings describing one certificate, as
 * package-private fields.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

public class SCertificate {
    String alias;
    String subjectCommonName;
    String issuerOrganization;
    String subjectOrganization;
    String issuerCommonName;
    String serialNumber;
    String thumbprint;
    String friendlyName;
}
