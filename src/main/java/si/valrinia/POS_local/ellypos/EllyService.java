/*
 * Client for a REST card-payment gateway, used by a point-of-sale terminal. initialize builds and
 * opens an HttpIOClient from the configured base URL and timeout. authenticate posts the ECR
 * secret and keeps the returned JWT as a bearer token, which every later payment or terminal
 * request attaches, so it must succeed before those calls. A failed HTTP exchange is recorded in
 * lastError by setLastErrorFromHttp, and the call returns null or false; authenticate throws
 * instead. Payment replies pass through setPaymentStatusFromResponse, which turns them into a
 * status model whose optional text fields are never null.
 */
package si.valrinia.POS_local.ellypos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.ellypos.ellymodels.EllyAuthRequestModel;
import si.valrinia.POS_local.ellypos.ellymodels.EllyAuthResponseModel;
import si.valrinia.POS_local.ellypos.ellymodels.EllyPaymentRequestModel;
import si.valrinia.POS_local.ellypos.ellymodels.EllyPaymentResponseModel;
import si.valrinia.POS_local.ellypos.ellymodels.EllyVoidRequestModel;
import si.valrinia.POS_local.ellypos.utils.HttpIOClient;
import si.valrinia.POS_local.ellypos.utils.HttpIOClientOptions;
import si.valrinia.POS_local.ellypos.utils.HttpIORequest;
import si.valrinia.POS_local.ellypos.utils.HttpIOResponse;
import si.valrinia.POS_local.ellypos.utils.HttpIOResponseEntity;
import si.valrinia.POS_local.ellypos.utils.HttpIOToken;

public class EllyService implements EllyServiceInterface {

    /**
     * Set by initialize and read later for the ECR identifier and secret during authenticate; the
     * base URL and timeout are copied into the HTTP client options once.
     */
    private EllyConfigModel config = null;

    /**
     * authenticate, startPayment and getTerminalList reset this to null at their start; the other
     * calls only replace it when a request fails, so it may still describe an earlier failure.
     */
    private EllyErrorModel lastError = null;

    /**
     * Created and opened in initialize; requests hand it only the path constants below, because
     * the base URL lives in its options.
     */
    private HttpIOClient httpIo = null;
    /**
     * Stays null until authenticate gets a successful reply with a body; every payment and
     * terminal method reads its scheme and token directly, so calling them first ends in a
     * NullPointerException.
     */
    private HttpIOToken httpToken = null;

    /**
     * Sent as the Accept-Language header on start, cancel and void requests only; status, resend
     * and terminal-list requests do not send it.
     */
    private String languageIso2 = "en";

    /**
     * SERVICES
     */

    private static final String AUTHENTICATE_ECR_URL = "/payment-gateway/auth/rest/ecr/{ecrId}/authenticate";
    private static final String AUTHENTICATE_TERMINAL_URL = "/payment-gateway/auth/rest/terminal/{terminalId}/authenticate";

    private static final String TERMINAL_LIST_URL = "/payment-gateway/ecr/rest/terminals";

    private static final String PAYMENT_START_URL = "/payment-gateway/ecr/rest/payment";
    /**
     * Each placeholder in braces is swapped with String.replace for the URL-encoded identifier
     * before the request is built.
     */
    private static final String PAYMENT_INFO_URL = "/payment-gateway/ecr/rest/payment/{ecrTransactionId}";
    private static final String PAYMENT_VOID_URL = "/payment-gateway/ecr/rest/payment/{ecrTransactionId}/void";
    private static final String PAYMENT_RESEND_URL = "/payment-gateway/ecr/rest/payment/{ecrTransactionId}/resend-notification";
    private static final String PAYMENT_CANCEL_URL = "/payment-gateway/ecr/rest/payment/{ecrTransactionId}/cancel";

    /**
     * Constructors
     */

    public EllyService() {
    }

    /**
     * Opens the HTTP client at once; the no-argument constructor leaves config, client and token
     * null until initialize is called.
     */
    public EllyService(EllyConfigModel config) {
        initialize(config);
    }

    /**
     * Initialize
     */

    @Override
    public boolean initialize(EllyConfigModel config) {

        // A null config fails with a NullPointerException on the next line; the method itself
        // never returns false.
        this.config = config;

        HttpIOClientOptions options = new HttpIOClientOptions();
        options.setBaseUrl(config.getBaseUrl());
        options.setTimeout(config.getTimeoutSeconds());

        this.httpIo = new HttpIOClient(options);
        this.httpIo.open();

        return true;
    }

    /**
     * Get Last Error
     */

    @Override
    public EllyErrorModel getLastError() {
        return lastError;
    }

    /**
     * Get/Set Language iso2 code for responses from Elly server
     */

    @Override
    public String getLanguageIso2() {
        return languageIso2;
    }

    @Override
    public void setLanguageIso2(String languageIso2) {
        this.languageIso2 = languageIso2;
    }

    @Override
    public String generateIdentifier() {

        // A random UUID in its 36-character text form, suitable as a fresh payment identifier.
        return UUID.randomUUID().toString();
    }

    @Override
    public boolean authenticate()
            throws Exception, ExecutionException, InterruptedException {

        lastError = null;

        String urlAddress = "";

        try {
            // URLEncoder uses form encoding, so an identifier "pos 1" becomes "pos+1" in the path;
            // UTF-8 is always supported, so the wrapped exception cannot occur in practice.
            urlAddress = AUTHENTICATE_ECR_URL
                    .replace("{ecrId}", URLEncoder.encode(this.config.getEcrIdentifier(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // The body carries only the ECR secret; the identifier travels in the path.
        EllyAuthRequestModel ellyRequest = new EllyAuthRequestModel();
        ellyRequest.setSecret(this.config.getEcrSecret());
        String ellyRequestJson = JsonService.serializeObject(ellyRequest);

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(urlAddress);
        httpRequest.setBody(ellyRequestJson);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        // The reply body is kept as a string for error messages and also mapped to
        // EllyAuthResponseModel as the content entity.
        httpRequest.setJsonDeserialize(true);

        // post
        HttpIOResponseEntity httpResponse = null;
        try {
            httpResponse = this.httpIo.httpPostJson(httpRequest, EllyAuthResponseModel.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Every failing case throws after recording lastError. The message is the reply body when
        // there is one, otherwise the response's toString, and a fixed text when there is no
        // response at all.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            if(httpResponse == null) {
                throw new Exception("Unknown error during authentication: elly server returned null");
            } else if(httpResponse.getContentString() == null) {
                throw new Exception("Unknown error during authentication: " + httpResponse.toString());
            } else if(httpResponse.getContentString() != null) {
                throw new Exception(httpResponse.getContentString());
            }
        }

        // prepare auth access token
        if(httpResponse.isSuccess() && httpResponse.getContentEntity() != null) {

            this.httpToken = new HttpIOToken();
            this.httpToken.setScheme("Bearer");
            this.httpToken.setToken(((EllyAuthResponseModel)httpResponse.getContentEntity()).getJwt());
            this.httpToken.setExpiresDate(((EllyAuthResponseModel)httpResponse.getContentEntity()).getExpiresOn());

        }
    
        // Success is reported only as true; failure is always an exception, never false.
        return true;
    }

    @Override
    public EllyPaymentStatusModel startPayment(EllyPaymentInfoModel paymentInfo)
            throws IOException, ExecutionException, InterruptedException {

        lastError = null;

        EllyPaymentRequestModel ellyRequest = new EllyPaymentRequestModel();
        ellyRequest.setEcrTransactionId(paymentInfo.getPaymentIdentifier());
        ellyRequest.setTerminalId(paymentInfo.getTerminalIdentifier());
        ellyRequest.setReferenceNo(paymentInfo.getReferenceNumber());
        ellyRequest.setCurrency(paymentInfo.getCurrencyCode());
        ellyRequest.setAmount(paymentInfo.getAmount());
        // The acceptance deadline is the current time plus the timeout, so a 90-second timeout
        // gives now plus 90,000 ms.
        ellyRequest.setMustAcceptBy(new Date(System.currentTimeMillis() + (paymentInfo.getTimeoutSeconds() * 1000)));

        // An empty item list is sent; no line items are passed on from paymentInfo.
        ellyRequest.setItems(new ArrayList<>());

        String ellyRequestJson = JsonService.serializeObject(ellyRequest);

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(PAYMENT_START_URL);
        httpRequest.setBody(ellyRequestJson);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(true);

        // The bearer token must come from an earlier successful authenticate.
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());
        httpRequest.addHeader("Accept-Language", this.languageIso2);

        // post
        HttpIOResponseEntity httpResponse =
                this.httpIo.httpPostJson(httpRequest, EllyPaymentResponseModel.class);

        // null tells the caller to read getLastError for the code and description.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return null;
        }

        return setPaymentStatusFromResponse(((EllyPaymentResponseModel)httpResponse.getContentEntity()));
    }

    @Override
    public EllyPaymentStatusModel getPaymentInfo(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException {

        String urlAddress = "";

        // UnsupportedEncodingException is a subclass of IOException, so it leaves through the
        // declared throws clause here instead of being wrapped.
        urlAddress = PAYMENT_INFO_URL
                .replace("{ecrTransactionId}", URLEncoder.encode(paymentIdentifier, "UTF-8"));

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(urlAddress);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(true);

        // auth
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());

        // get
        HttpIOResponseEntity httpResponse =
                this.httpIo.httpGet(httpRequest, EllyPaymentResponseModel.class);

        // A failure gives null; a success is mapped the same way startPayment maps its reply.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return null;
        }

        return setPaymentStatusFromResponse(((EllyPaymentResponseModel)httpResponse.getContentEntity()));
    }

    @Override
    public boolean resendPayment(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException {

        String urlAddress = "";

        // This notification resend is sent as a GET, and its reply body is never inspected; only
        // the HTTP outcome decides the result.
        urlAddress = PAYMENT_RESEND_URL
                .replace("{ecrTransactionId}", URLEncoder.encode(paymentIdentifier, "UTF-8"));

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(urlAddress);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(true);

        // auth
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());

        // get
        HttpIOResponseEntity httpResponse =
                this.httpIo.httpGet(httpRequest, EllyPaymentResponseModel.class);

        // On failure lastError holds the reason and false is returned; past this check the method
        // can only return true.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return false;
        }

        // result
        return httpResponse.isSuccess();
    }

    @Override
    public boolean cancelPayment(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException {

        String urlAddress = "";

        urlAddress = PAYMENT_CANCEL_URL
                .replace("{ecrTransactionId}", URLEncoder.encode(paymentIdentifier, "UTF-8"));

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(urlAddress);
        httpRequest.setBody("{}"); // OkHttp refuses a POST without a body
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(true);

        // auth
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());
        httpRequest.addHeader("Accept-Language", this.languageIso2);

        // post
        HttpIOResponseEntity httpResponse =
                this.httpIo.httpPostJson(httpRequest, EllyPaymentResponseModel.class);

        // The parsed reply is not used; true means only that the gateway accepted the cancel
        // request.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return false;
        }

        // result
        return httpResponse.isSuccess();
    }

    @Override
    public boolean voidPayment(EllyPaymentVoidModel paymentVoid)
            throws IOException, ExecutionException, InterruptedException {

        String urlAddress = "";

        // The path carries getPaymentIdentifier, while the body's ecrTransactionId carries
        // getPaymentIdentifierOriginal, so the two identifiers are taken from different getters.
        urlAddress = PAYMENT_VOID_URL
                .replace("{ecrTransactionId}", URLEncoder.encode(paymentVoid.getPaymentIdentifier(), "UTF-8"));

        EllyVoidRequestModel voidRequest = new EllyVoidRequestModel();
        voidRequest.setEcrTransactionId(paymentVoid.getPaymentIdentifierOriginal());
        // Same deadline rule as startPayment: now plus the timeout in milliseconds.
        voidRequest.setMustAcceptBy(new Date(System.currentTimeMillis() + (paymentVoid.getTimeoutSeconds() * 1000)));

        String voidRequestJson = JsonService.serializeObject(voidRequest);

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(urlAddress);
        httpRequest.setBody(voidRequestJson);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(true);

        // auth
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());
        httpRequest.addHeader("Accept-Language", this.languageIso2);

        // post
        HttpIOResponseEntity httpResponse =
                this.httpIo.httpPostJson(httpRequest, EllyPaymentResponseModel.class);

        // As with cancel, the reply entity is ignored and only success or failure is reported.
        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return false;
        }

        // result
        return httpResponse.isSuccess();
    }

    @Override
    public List<EllyTerminalModel> getTerminalList()
            throws ExecutionException, InterruptedException {

        lastError = null;

        HttpIORequest httpRequest = new HttpIORequest();
        httpRequest.setUrl(TERMINAL_LIST_URL);
        httpRequest.setReadAsString(true);
        httpRequest.setReadAsByteArray(false);
        httpRequest.setJsonDeserialize(false); // the JSON list is read below

        // auth
        httpRequest.setAuthScheme(this.httpToken.getScheme());
        httpRequest.setAuthToken(this.httpToken.getToken());

        // get
        HttpIOResponseEntity httpResponse = null;
        try {
            // An IOException is printed and swallowed, so httpResponse stays null, the error
            // becomes "NULL RESPONSE" and the method returns null.
            httpResponse = this.httpIo.httpGet(httpRequest, String.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.isException()) {
            setLastErrorFromHttp(httpResponse);
            return null;
        }

        // deserialize
        Gson gson = GsonProvider.get();

        // Class objects cannot express List<EllyTerminalModel>, so the anonymous TypeToken
        // subclass captures the full generic type for Gson.
        Type listType = new TypeToken<List<EllyTerminalModel>>(){}.getType();
        return gson.fromJson(httpResponse.getContentString(), listType);
    }

    /**
     * Each call builds a fresh error with isError set. A null response gives code 0 and "NULL
     * RESPONSE". An exception is checked before the status and gives code 0 with its message.
     * Otherwise the HTTP code and status line are used, for example 401 with its status line, and
     * the reply body is kept as errorHttpContent.
     */
    private void setLastErrorFromHttp(HttpIOResponse httpResponse) {

        lastError = new EllyErrorModelImpl();

        if(httpResponse == null) {

            lastError.setErrorCode(0);
            lastError.setErrorDescription("NULL RESPONSE");
            lastError.setIsError(true);

        } else if(httpResponse.isException()) {

            lastError.setErrorCode(0);
            lastError.setErrorDescription(httpResponse.getException().getMessage());
            lastError.setIsError(true);

        } else {

            lastError.setErrorCode(httpResponse.getStatusCode());
            lastError.setErrorDescription(httpResponse.getStatusLine());
            lastError.setIsError(true);

            lastError.setErrorHttpContent(httpResponse.getContentString());
        }

    }

    /**
     * Copies identifiers, currency and status straight across; failure reason, provider, card
     * brand and the deadline become "" when absent, so callers need no null checks.
     */
    private EllyPaymentStatusModel setPaymentStatusFromResponse(EllyPaymentResponseModel paymentResponse) {

        EllyPaymentStatusModel paymentStatus = new EllyPaymentStatusModelImpl();

        paymentStatus.setPaymentIdentifier(paymentResponse.getEcrTransactionId());
        paymentStatus.setTerminalIdentifier(paymentResponse.getTerminalId());
        paymentStatus.setReferenceNumber(paymentResponse.getReferenceNo());
        paymentStatus.setTransactionIdentifier(paymentResponse.getTransactionId());
        paymentStatus.setCurrencyCode(paymentResponse.getCurrency());
        paymentStatus.setStatus(paymentResponse.getStatus());
        paymentStatus.setFailureReason(paymentResponse.getFailureReason() == null
            ? "" : paymentResponse.getFailureReason());

        // SimpleDateFormat is not thread-safe, so a new one is made per call; it formats in the
        // JVM's default time zone as zero-padded 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        paymentStatus.setMustAcceptBy(paymentResponse.getMustAcceptBy() == null
            ? "" : dateFormat.format(paymentResponse.getMustAcceptBy()));

        paymentStatus.setPaymentProvider(paymentResponse.getPaymentProvider() == null
            ? "" : paymentResponse.getPaymentProvider());
        paymentStatus.setCardBrand(paymentResponse.getCardBrand() == null
            ? "" : paymentResponse.getCardBrand());

        // Slip text is set only when the slip and the given part exist; otherwise those fields
        // keep whatever the new status model holds, and a missing narrow or wide text becomes "".
        if(paymentResponse.getSlip() != null) {

            if(paymentResponse.getSlip().getOriginal() != null) {

                if(paymentResponse.getSlip().getOriginal() != null) {
                    paymentStatus.setSlipOriginalTextNarrow(paymentResponse.getSlip().getOriginal().getTextDataNarrow() == null
                        ? "" : paymentResponse.getSlip().getOriginal().getTextDataNarrow());
                }

                if(paymentResponse.getSlip().getOriginal() != null) {
                    paymentStatus.setSlipOriginalTextWide(paymentResponse.getSlip().getOriginal().getTextDataWide() == null
                        ? "" : paymentResponse.getSlip().getOriginal().getTextDataWide());
                }

            }

            // The copy slip follows the same rules as the original, independently of it.
            if(paymentResponse.getSlip().getCopy() != null) {

                if(paymentResponse.getSlip().getCopy() != null) {
                    paymentStatus.setSlipCopyTextNarrow(paymentResponse.getSlip().getCopy().getTextDataNarrow() == null
                            ? "" : paymentResponse.getSlip().getCopy().getTextDataNarrow());
                }

                if(paymentResponse.getSlip().getCopy() != null) {
                    paymentStatus.setSlipCopyTextWide(paymentResponse.getSlip().getCopy().getTextDataWide() == null
                            ? "" : paymentResponse.getSlip().getCopy().getTextDataWide());
                }

            }

        }

        return paymentStatus;
    }

}
