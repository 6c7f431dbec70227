/*
 * Wraps an OkHttp client to send JSON-oriented HTTP requests relative to a configured base URL and
 * turns each reply into an HttpIOResponseEntity. Every verb method funnels into sendRequestAsync,
 * which runs as a background task and opens the client on first use. It builds the URL, body,
 * Authorization and custom headers, then executes the call. It copies the status, headers and body
 * into the entity and, when asked, deserializes the JSON body with Gson. The synchronous variants
 * block on the same future, and exceptions are reported through the entity's exception flag and
 * message instead of being thrown.
 */
package si.valrinia.POS_local.ellypos.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.CookieManager;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import si.valrinia.POS_local.common.GsonProvider;

public class HttpIOClient {

    /**
     * Null until open runs, either when called directly or lazily from the first request; each
     * open replaces any earlier instance.
     */
    private OkHttpClient client;
    private final Gson gson = GsonProvider.get();
    private final HttpIOClientOptions options;

    public HttpIOClient(HttpIOClientOptions clientOptions) {
        this.options = clientOptions;
    }

    public boolean close() {
        if (client != null) {
            // Shutting down the dispatcher's executor and evicting pooled connections releases
            // threads and sockets; the method returns false when no client was ever built.
            client.dispatcher().executorService().shutdown();
            client.connectionPool().evictAll();
            return true;
        }
        return false;
    }

    public boolean open() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The single timeout value, in seconds, applies to connect, write and read separately, so
        // one call can take longer than it in total; default options give 30 seconds for each.
        builder.connectTimeout(options.getTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(options.getTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(options.getTimeout(), TimeUnit.SECONDS);
        if (options.isUseProxyServer()) {
            // TODO Proxy implementation
        }
        if (options.isUseCookies()) {
            // Each open creates a fresh in-memory CookieManager, so cookies set by the server are
            // replayed on later requests from this client but are lost when open is called again.
            builder.cookieJar(new JavaNetCookieJar(new CookieManager()));
        }
        if (options.isUseDefaultCredentials()) {
            // TODO Credentials implementation
        }
        client = builder.build();
        return true;
    }

    public boolean reset() {
        if (client != null) {
            // Cancels queued and running calls; the client stays built and can be used for new
            // requests.
            client.dispatcher().cancelAll();
            return true;
        }

        return false;
    }

    public <TEntity> HttpIOResponseEntity<TEntity> httpDelete(HttpIORequest request, Class<TEntity> clazz) throws IOException, ExecutionException, InterruptedException {
        // Blocks on the async future; because sendRequestAsync catches exceptions itself, request
        // failures show up in the returned entity rather than as an ExecutionException.
        return httpDeleteAsync(request, clazz).get();
    }

    public <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> httpDeleteAsync(HttpIORequest request, Class<TEntity> clazz) {
        return sendRequestAsync(request, clazz, "DELETE");
    }

    public <TEntity> HttpIOResponseEntity<TEntity> httpGet(HttpIORequest request, Class<TEntity> clazz) throws IOException, ExecutionException, InterruptedException {
        return httpGetAsync(request, clazz).get();
    }

    public <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> httpGetAsync(HttpIORequest request, Class<TEntity> clazz) {
        return sendRequestAsync(request, clazz, "GET");
    }

    public <TEntity> HttpIOResponseEntity<TEntity> httpPostJson(HttpIORequest request, Class<TEntity> clazz) throws IOException, ExecutionException, InterruptedException {
        return httpPostJsonAsync(request, clazz).get();
    }

    public <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> httpPostJsonAsync(HttpIORequest request, Class<TEntity> clazz) {
        return sendRequestAsync(request, clazz, "POST");
    }

    public <TEntity> HttpIOResponseEntity<TEntity> httpPutJson(HttpIORequest request, Class<TEntity> clazz) throws IOException, ExecutionException, InterruptedException {
        return httpPutJsonAsync(request, clazz).get();
    }

    public <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> httpPutJsonAsync(HttpIORequest request, Class<TEntity> clazz) {
        return sendRequestAsync(request, clazz, "PUT");
    }

    public <TEntity> HttpIOResponseEntity<TEntity> httpPatchJson(HttpIORequest request, Class<TEntity> clazz) throws IOException, ExecutionException, InterruptedException {
        return httpPatchJsonAsync(request, clazz).get();
    }

    public <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> httpPatchJsonAsync(HttpIORequest request, Class<TEntity> clazz) {
        return sendRequestAsync(request, clazz, "PATCH");
    }

    private static String httpUrlCombine(String base, String url) {
        return base.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    private <TEntity> CompletableFuture<HttpIOResponseEntity<TEntity>> sendRequestAsync(final HttpIORequest request, final Class<TEntity> clazz, final String method) {
        // supplyAsync without an executor runs the request on the common ForkJoin pool.
        return CompletableFuture.supplyAsync(() -> {
            HttpIOResponseEntity<TEntity> responseEntity = new HttpIOResponseEntity<>();

            try {
                if (client == null) {
                    open();
                }
                // The body has to be decided here, because OkHttp's method() checks the body
                // against the verb and rejects combinations it does not allow.
                Request.Builder httpBuilder = new Request.Builder().url(httpUrlCombine(options.getBaseUrl(), request.getUrl())).method(method, createRequestBody(request, method));
                httpSetAuthorization(request, httpBuilder);
                httpSetRequestHeaders(request, httpBuilder);

                Request httpRequest = httpBuilder.build();
                try (Response httpResponse = client.newCall(httpRequest).execute()) {
                    responseEntity = httpBuildResponse(request, httpResponse);
                }

                // Only a successful (2xx) response read as a string is parsed; otherwise
                // contentEntity stays null, and callers must check the status and exception
                // fields.
                if (responseEntity.isSuccess() && request.isReadAsString() && request.isJsonDeserialize()) {
                    String responseContent = responseEntity.getContentString();
                    TEntity entity = gson.fromJson(responseContent, clazz);
                    responseEntity.setContentEntity(entity);
                }

                return responseEntity;
            } catch (Exception exception) {
                // If the failure came after the response was built, for example during JSON
                // parsing, the entity keeps the status and content already copied. Earlier
                // failures leave a blank entity with only the exception set.
                responseEntity.setException(true);
                responseEntity.setExceptionMessage(exception.getMessage());
                return responseEntity;
            }
        });
    }

    /**
     * Returns a JSON body when the request has non-empty text and the verb allows a body; DELETE
     * without text gets null, while POST, PUT and PATCH get an empty body.
     */
    private RequestBody createRequestBody(HttpIORequest request, String method) {
        if (!HttpMethod.permitsRequestBody(method)) {
            return null; // a GET carries no body
        }
        if (request.getBody() != null && !request.getBody().isEmpty()) {
            return RequestBody.create(request.getBody(), MediaType.parse("application/json; charset=utf-8"));
        }

        return HttpMethod.requiresRequestBody(method) ? RequestBody.create(new byte[0]) : null; // POST, PUT and PATCH need one
    }

    private void httpSetAuthorization(HttpIORequest request, Request.Builder httpBuilder) {
        // The header is added only when both scheme and token are set, e.g. scheme "Bearer" and
        // token "t1" give "Authorization: Bearer t1".
        if (request.getAuthScheme() != null && request.getAuthToken() != null) {
            httpBuilder.addHeader("Authorization", request.getAuthScheme() + " " + request.getAuthToken());
        }
    }

    private void httpSetRequestHeaders(HttpIORequest request, Request.Builder requestBuilder) {
        if (request.getHeaders() != null) {
            for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                for (String headerValue : header.getValue()) {
                    // addHeader appends rather than replaces, so a name with several values
                    // produces one header line per value, and an Authorization entry here is sent
                    // in addition to the one above.
                    requestBuilder.addHeader(header.getKey(), headerValue);
                }
            }
        }
    }

    private <TEntity> HttpIOResponseEntity<TEntity> httpBuildResponse(HttpIORequest request, Response response) throws IOException {
        HttpIOResponseEntity<TEntity> responseEntity = new HttpIOResponseEntity<>();
        // The stored URL is the relative request path, not the combined absolute URL.
        responseEntity.setUrl(request.getUrl());
        responseEntity.setStatusCode(response.code());
        responseEntity.setStatusLine(response.message());
        responseEntity.setSuccess(response.isSuccessful());
        // OkHttp's toMultimap lowercases header names, so headers on the entity are keyed by
        // lowercase name.
        for (Map.Entry<String, List<String>> header : response.headers().toMultimap().entrySet()) {
            responseEntity.addHeader(header.getKey(), header.getValue());
        }
        if (request.isReadAsString()) {
            // peekBody buffers the body without consuming it, so the byte-array read below still
            // gets the full content when both read flags are set.
            responseEntity.setContentString(response.peekBody(Long.MAX_VALUE).string());
        }
        if (request.isReadAsByteArray()) {
            responseEntity.setContentByteArray(response.body().bytes());
        }

        return responseEntity;
    }
}
