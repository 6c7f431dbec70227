/*
 * Registers a business premise with the fiscal service and keeps the resulting fiscal data on the
 * device. Each public overload first stores the signing certificate, from a content Uri or a file
 * path plus its password, and then builds a CFurs client from the persisted certificate instance,
 * so storing must come first. The registration call blocks until FursBusinessPremise returns, and
 * its response or any exception goes to the success or failure callback given at construction.
 * Errors while storing the certificate are thrown to the caller instead. persistFiscalData copies
 * the premise details from a request into FursFiscalData, converts them to JSON and saves them
 * through GPersistentFursData.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFursBPIdentifierChoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Address;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BPIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_PropertyID;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_RealEstateBP;

public class FiscalizationActivity_Registration {
    /**
     * Passed unchanged to every CFurs client this class creates.
     */
    boolean isProduction;
    FiscalizationActivity activity;
    Consumer<Exception> onRegisterFailed;
    BiConsumer<SFurs_BusinessPremiseRequest, SFurs_BusinessPremiseResponse> onRegisterSuccess;

    public FiscalizationActivity_Registration(FiscalizationActivity activity, BiConsumer<SFurs_BusinessPremiseRequest, SFurs_BusinessPremiseResponse> onRegisterSuccess, Consumer<Exception> onRegisterFailed, boolean isProduction)
    {
        this.activity = activity;
        this.isProduction = isProduction;
        this.onRegisterFailed = onRegisterFailed;
        this.onRegisterSuccess = onRegisterSuccess;
    }

    /**
     * Overload for a certificate picked as a content Uri. The path overload below differs only in
     * where the certificate is read from.
     */
    public void sendFursRegistrationRequest(Uri certificate, String certificatePassword, SFurs_BusinessPremiseRequest request) throws Exception {
        PersistedFiscallizationCertificate.storeCertificate(activity.getApplicationContext(), certificate, certificatePassword);
        sendFursRegistration(request);
    }

    public void sendFursRegistrationRequest(String certificatePath, String certificatePassword, SFurs_BusinessPremiseRequest request) throws Exception {
        PersistedFiscallizationCertificate.storeCertificate(activity.getApplicationContext(), certificatePath, certificatePassword);
        sendFursRegistration(request);
    }

    /**
     * Relies on the certificate stored just before by the calling overload, since the client is
     * built from PersistedFiscallizationCertificate.getInstance().
     */
    private void sendFursRegistration(SFurs_BusinessPremiseRequest request) {
        //register business premise
        CFurs furs = new CFurs(isProduction, PersistedFiscallizationCertificate.getInstance());
        CFurs_BusinessPremise businessPremiseService = new CFurs_BusinessPremise(furs, activity.getApplicationContext()); //instantiating the BP service

        try {
            // An exception thrown by onRegisterSuccess itself is also caught, so a failing success
            // callback ends up calling onRegisterFailed.
            SFurs_BusinessPremiseResponse response = businessPremiseService.FursBusinessPremise(request); //register our business premise
            onRegisterSuccess.accept(request, response);
        } catch (Exception e) {
            onRegisterFailed.accept(e);
        }
    }

    /**
     * Assumes request.getBusinessPremise() is not null. The tax number, premise ID, device ID and
     * VAT flag are always copied, and the rest depends on the identifier choice.
     */
    void persistFiscalData(SFurs_BusinessPremiseRequest request, String uniqueDeviceId, boolean isVatPayer)
    {
        SFurs_BusinessPremise businessPremise = request.getBusinessPremise();
        FursFiscalData fiscalData = new FursFiscalData();
        fiscalData.setTaxnum(businessPremise.getTaxNumber());
        fiscalData.setBusinessPremiseId(businessPremise.getBusinessPremiseId());
        fiscalData.setElectronicDeviceId(uniqueDeviceId);
        fiscalData.setDavcniZavezanec(isVatPayer);

        SFurs_BPIdentifier bpIdentifier = businessPremise.getBpIdentifier();
        // A null identifier leaves the premise type, cadastral and address fields at whatever
        // FursFiscalData starts with.
        if (bpIdentifier != null) {
            // The premise-type choice stores only the type. The real-estate choice stores an empty
            // type plus cadastral and address details, and any other choice stores none of these.
            if (bpIdentifier.getChoice() == SFursBPIdentifierChoice.PremiseType)
                fiscalData.setPremiseType(bpIdentifier.getPremiseType());
            else if (bpIdentifier.getChoice() == SFursBPIdentifierChoice.RealEstateBP) {
                fiscalData.setPremiseType("");

                SFurs_RealEstateBP bpId = bpIdentifier.getRealEstateBP();
                // Property ID and address are checked separately. For example, a property ID with
                // a null address fills the cadastral and building numbers but leaves street, city
                // and postal code unset.
                if (bpId != null) {
                    SFurs_PropertyID propertyId = bpId.getPropertyId();
                    if (propertyId != null) {
                        fiscalData.setCadastralNumber(propertyId.getCadastralNumber());
                        fiscalData.setBuildingNumber(propertyId.getBuildingNumber());
                        fiscalData.setBuildingSectionNumber(propertyId.getBuildingSectionNumber());
                    }

                    SFurs_Address address = bpId.getAddress();
                    if (address != null) {
                        fiscalData.setStreet(address.getStreet());
                        fiscalData.setHouseNumber(address.getHouseNumber());
                        fiscalData.setHouseNumberAdditional(address.getHouseNumberAdditional());
                        fiscalData.setCity(address.getCity());
                        fiscalData.setCommunity(address.getCommunity());
                        fiscalData.setPostalCode(address.getPostalCode());
                    }
                }
            }
        }

        // The shared Gson instance serialises the whole object, and the resulting JSON string is
        // what GPersistentFursData keeps.
        Gson gson = GsonProvider.get();
        String jsonFursFiscalData = gson.toJson(fiscalData);
        GPersistentFursData.Set(jsonFursFiscalData);
    }
}
