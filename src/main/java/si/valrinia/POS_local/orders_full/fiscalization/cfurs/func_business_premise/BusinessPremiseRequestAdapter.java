/*
 * Turns the text fields of the premise registration screen into a registration request. An empty
 * premise type gives an immovable premise, identified by cadastral, building and section numbers
 * plus an address. Any other value is passed through as the movable premise type. The tax number
 * is used both for the premise and as the software supplier's identifier, and the validity date
 * arrives as epoch milliseconds.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Address;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BPIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_PropertyID;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_RealEstateBP;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier_Choice;

// Builds the business premise registration from the fields of the registration screen
public class BusinessPremiseRequestAdapter {
    String premiseType; // "" = immovable premise (real estate), else A, B or C

    public BusinessPremiseRequestAdapter(String premiseType) {
        this.premiseType = premiseType;
    }

    public SFurs_BusinessPremiseRequest build(String taxNumber, String businessPremiseId, String cadastralNumber, String buildingNumber,
                                              String buildingSectionNumber, String street, String houseNumber, String community,
                                              String city, String postalCode, long validityDate) {
        // The three numbers are trimmed and parsed only for real estate, e.g. " 12 " gives 12;
        // empty or non-numeric text throws NumberFormatException, and the other fields are not
        // read in the movable case.
        SFurs_BPIdentifier bpIdentifier = premiseType.equals("")
                ? new SFurs_BPIdentifier(new SFurs_RealEstateBP(
                        new SFurs_PropertyID(Integer.parseInt(cadastralNumber.trim()), Integer.parseInt(buildingNumber.trim()), Integer.parseInt(buildingSectionNumber.trim())),
                        new SFurs_Address(street, houseNumber, "", community, city, postalCode)))
                : new SFurs_BPIdentifier(premiseType);
        // The supplier list holds a single entry identified by the same tax number; it is copied
        // into an ArrayList because singletonList cannot be changed.
        SFurs_BusinessPremise businessPremise = new SFurs_BusinessPremise(taxNumber, businessPremiseId, bpIdentifier, new Date(validityDate), "",
                new ArrayList<>(Collections.singletonList(new SFurs_SoftwareSupplier(SFurs_SoftwareSupplier_Choice.TaxNumber, taxNumber))), "");
        // Each request gets a new default header.
        return new SFurs_BusinessPremiseRequest(new SFurs_Header(), businessPremise);
    }
}
