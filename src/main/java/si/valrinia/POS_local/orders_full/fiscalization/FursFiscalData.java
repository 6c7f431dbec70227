/*
 * Holds fiscal registration data mapped by Gson from JSON keys named in SerializedName, and it is
 * the source that prefillAndLockIds copies into the form. Absent JSON keys leave the field at its
 * Java default: null for strings, false for the flag, and 0 for the three numeric address parts.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import com.google.gson.annotations.SerializedName;

public class FursFiscalData {
    @SerializedName("business_premise_id")
    private String businessPremiseId;

    @SerializedName("electronic_device_id")
    private String electronicDeviceId;

    @SerializedName("taxnum")
    private String taxnum;

    /**
     * Copied directly into the form's checkbox, with a missing key giving false.
     */
    @SerializedName("davcni_zavezanec")
    private boolean davcniZavezanec;

    /**
     * Expected to be A, B or C for premise types that need no address. A null or empty value makes
     * prefillAndLockIds select the empty type and copy the address fields.
     */
    @SerializedName("premise_type")
    private String premiseType;
    
    /**
     * Parsed as an int, so JSON must supply a number that fits in an int. A value of 0, including
     * the default for a missing key, is treated by the form as not provided.
     */
    @SerializedName("cadastral_number")
    private int cadastralNumber;

    /**
     * Same zero-means-missing handling as the cadastral number.
     */
    @SerializedName("building_number")
    private int buildingNumber;

    /**
     * Same zero-means-missing handling as the cadastral number.
     */
    @SerializedName("building_section_number")
    private int buildingSectionNumber;

    @SerializedName("street")
    private String street;

    /**
     * Kept as a string, so values with letters pass through unchanged to the house number field.
     */
    @SerializedName("house_number")
    private String houseNumber;
    
    @SerializedName("house_number_additional")
    private String houseNumberAdditional;

    @SerializedName("community")
    private String community;

    @SerializedName("city")
    private String city;

    @SerializedName("postal_code")
    private String postalCode;

    public boolean isDavcniZavezanec() { return davcniZavezanec; }
    public void setDavcniZavezanec(boolean davcniZavezanec) { this.davcniZavezanec = davcniZavezanec; }
    
    public String getTaxnum() { return taxnum; }
    public void setTaxnum(String taxnum) { this.taxnum = taxnum; }

    public String getBusinessPremiseId() { return businessPremiseId; }
    public void setBusinessPremiseId(String businessPremiseId) { this.businessPremiseId = businessPremiseId; }

    public String getElectronicDeviceId() { return electronicDeviceId; }
    public void setElectronicDeviceId(String electronicDeviceId) { this.electronicDeviceId = electronicDeviceId; }

    public String getPremiseType() { return premiseType; }
    public void setPremiseType(String premiseType) { this.premiseType = premiseType; }

    public int getCadastralNumber() { return cadastralNumber; }
    public void setCadastralNumber(int cadastralNumber) { this.cadastralNumber = cadastralNumber; }

    public int getBuildingNumber() { return buildingNumber; }
    public void setBuildingNumber(int buildingNumber) { this.buildingNumber = buildingNumber; }

    public int getBuildingSectionNumber() { return buildingSectionNumber; }
    public void setBuildingSectionNumber(int buildingSectionNumber) { this.buildingSectionNumber = buildingSectionNumber; }

    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }

    public String getHouseNumber() { return houseNumber; }
    public void setHouseNumber(String houseNumber) { this.houseNumber = houseNumber; }

    public String getHouseNumberAdditional() { return houseNumberAdditional; }
    public void setHouseNumberAdditional(String houseNumberAdditional) { this.houseNumberAdditional = houseNumberAdditional; }

    public String getCommunity() { return community; }
    public void setCommunity(String community) { this.community = community; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
}
