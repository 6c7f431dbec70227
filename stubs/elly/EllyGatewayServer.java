// Stand-in for the Elly payment gateway (the "payment-gateway" REST API of the card terminals) that
// si.valrinia.POS_local.ellypos.EllyService talks to; the app reaches it through the ELLYPOS_URL setting.
// One ECR with its secret and its terminals; a started payment is accepted by the terminal and becomes
// SUCCESS (with a slip) on the second poll, or FAILURE when it is cancelled or not accepted in time.
package elly;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EllyGatewayServer {
    private static final String AUTH = "/payment-gateway/auth/rest/ecr/";
    private static final String PAYMENT = "/payment-gateway/ecr/rest/payment";
    private static final Pattern PAYMENT_ACTION = Pattern.compile(PAYMENT + "/([^/]+)(/void|/cancel|/resend-notification)?");

    private final HttpServer server;
    private final String ecrId;
    private final String ecrSecret;
    private final List<String> terminals;
    private final Map<String, Instant> tokens = new HashMap<>();
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<String, Integer> polls = new HashMap<>();

    public EllyGatewayServer(String ecrId, String ecrSecret, String... terminalIds) throws IOException {
        this.ecrId = ecrId;
        this.ecrSecret = ecrSecret;
        this.terminals = Arrays.asList(terminalIds);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith(AUTH) && path.endsWith("/authenticate") && method.equals("POST")) {
                authenticate(ex, URLDecoder.decode(path.substring(AUTH.length(), path.length() - "/authenticate".length()), "UTF-8"), body);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Instant expires = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
            if (expires == null || expires.isBefore(Instant.now())) {
                error(ex, 401, "Missing or expired access token");
                return;
            }
            Matcher m = PAYMENT_ACTION.matcher(path);
            if (path.equals(PAYMENT) && method.equals("POST")) {
                startPayment(ex, JsonParser.parseString(body).getAsJsonObject());
            } else if (m.matches()) {
                JsonObject p = payments.get(URLDecoder.decode(m.group(1), "UTF-8"));
                String action = m.group(2) == null ? "" : m.group(2);
                if (p == null) {
                    error(ex, 404, "Payment not found");
                } else if (action.isEmpty() && method.equals("GET")) {
                    send(ex, 200, poll(p));
                } else if (action.equals("/cancel") && method.equals("POST")) {
                    if (!status(p).equals("ACCEPTED")) { error(ex, 409, "Payment is " + status(p) + " and cannot be cancelled"); return; }
                    fail(p, "CANCELLED");
                    send(ex, 200, p);
                } else if (action.equals("/resend-notification") && method.equals("GET")) {
                    if (!status(p).equals("ACCEPTED")) { error(ex, 409, "Payment is " + status(p)); return; }
                    send(ex, 200, p);
                } else if (action.equals("/void") && method.equals("POST")) {
                    voidPayment(ex, p, JsonParser.parseString(body).getAsJsonObject());
                } else {
                    error(ex, 405, "Method not allowed");
                }
            } else {
                error(ex, 404, "No such endpoint");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "Malformed request: " + e.getMessage());
        }
    }

    private void authenticate(HttpExchange ex, String ecr, String body) throws IOException {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        if (!ecr.equals(ecrId) || !req.has("secret") || !req.get("secret").getAsString().equals(ecrSecret)) {
            error(ex, 401, "Invalid ECR identifier or secret");
            return;
        }
        String jwt = UUID.randomUUID().toString().replace("-", "");
        Instant expires = Instant.now().plus(1, ChronoUnit.HOURS);
        tokens.put(jwt, expires);
        JsonObject res = new JsonObject();
        res.addProperty("jwt", jwt);
        res.addProperty("expiresOn", iso(expires));
        send(ex, 200, res);
    }

    private void startPayment(HttpExchange ex, JsonObject req) throws IOException {
        String id = text(req, "ecrTransactionId");
        String problem = id.isEmpty() ? "ecrTransactionId is required"
                : payments.containsKey(id) ? "Payment " + id + " already exists"
                : !terminals.contains(text(req, "terminalId")) ? "Unknown terminal " + text(req, "terminalId")
                : !text(req, "currency").matches("[A-Z]{3}") ? "Invalid currency"
                : !text(req, "amount").matches("\\d+\\.\\d{2}") || new BigDecimal(text(req, "amount")).signum() <= 0 ? "Invalid amount " + text(req, "amount")
                : text(req, "mustAcceptBy").isEmpty() ? "mustAcceptBy is required" : null;
        if (problem != null) {
            error(ex, 400, problem);
            return;
        }
        JsonObject p = new JsonObject();
        for (String k : new String[]{"ecrTransactionId", "referenceNo", "terminalId", "currency", "amount", "gratuity", "paymentProvider", "operatorId"})
            if (req.has(k)) p.add(k, req.get(k));
        p.addProperty("mustAcceptBy", iso(OffsetDateTime.parse(text(req, "mustAcceptBy"), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()));
        p.addProperty("status", "ACCEPTED");
        payments.put(id, p);
        polls.put(id, 0);
        send(ex, 200, p);
    }

    private void voidPayment(HttpExchange ex, JsonObject original, JsonObject req) throws IOException {
        String id = text(req, "ecrTransactionId");
        if (!status(original).equals("SUCCESS")) { error(ex, 409, "Only a successful payment can be voided"); return; }
        if (id.isEmpty() || payments.containsKey(id)) { error(ex, 400, "Invalid ecrTransactionId"); return; }
        JsonObject v = original.deepCopy();
        v.remove("slip");
        v.remove("transactionId");
        v.addProperty("ecrTransactionId", id);
        v.addProperty("amount", new BigDecimal(text(original, "amount")).negate().toPlainString());
        v.addProperty("mustAcceptBy", iso(OffsetDateTime.parse(text(req, "mustAcceptBy"), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()));
        v.addProperty("status", "ACCEPTED");
        payments.put(id, v);
        polls.put(id, 0);
        send(ex, 200, v);
    }

    // The terminal takes the card between the first and the second poll.
    private JsonObject poll(JsonObject p) {
        String id = text(p, "ecrTransactionId");
        int n = polls.merge(id, 1, Integer::sum);
        if (status(p).equals("ACCEPTED")) {
            if (Instant.parse(text(p, "mustAcceptBy")).isBefore(Instant.now())) {
                fail(p, "TIMEOUT");
            } else if (n >= 2) {
                p.addProperty("status", "SUCCESS");
                p.addProperty("transactionId", UUID.randomUUID().toString());
                p.addProperty("paymentProvider", "CARD");
                p.addProperty("cardBrand", "MASTERCARD");
                JsonObject slip = new JsonObject();
                slip.add("original", slip(p, "KOPIJA ZA KUPCA"));
                slip.add("copy", slip(p, "KOPIJA ZA TRGOVCA"));
                p.add("slip", slip);
            }
        }
        return p;
    }

    private JsonObject slip(JsonObject p, String title) {
        String amount = text(p, "amount") + " " + text(p, "currency");
        String[] lines = {title, "TERMINAL: " + text(p, "terminalId"), "DATUM: " + iso(Instant.now()),
                "KARTICA: " + text(p, "cardBrand"), (text(p, "amount").startsWith("-") ? "STORNO" : "NAKUP") + ": " + amount,
                "TRANSAKCIJA: " + text(p, "transactionId"), "ODOBRENO"};
        JsonObject s = new JsonObject();
        s.addProperty("textDataNarrow", String.join("\n", lines));
        s.addProperty("textDataWide", String.join("   ", lines));
        return s;
    }

    private static void fail(JsonObject p, String reason) {
        p.addProperty("status", "FAILURE");
        p.addProperty("failureReason", reason);
    }

    private static String status(JsonObject p) {
        return text(p, "status");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String iso(Instant i) {
        return DateTimeFormatter.ISO_INSTANT.format(i.truncatedTo(ChronoUnit.MILLIS).atOffset(ZoneOffset.UTC));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("status", code);
        e.addProperty("message", message);
        send(ex, code, e);
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
