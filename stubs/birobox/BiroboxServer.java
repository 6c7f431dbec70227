package birobox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Birobox server (behind si.valrinia.POS_local.data.BiroboxDataAccessor): one flat file
 * store per credential taxnum_password, on 127.0.0.1. GET /files?account=&search= lists the names containing
 * search (one a line); GET, PUT (&overwrite=true|false) and DELETE /file?account=&name= read, write and remove
 * a file. Unknown account: 404 naming the missing root; missing file: 404; a different file already there
 * for a write without overwrite: 409.
 */
public class BiroboxServer {
    private final Map<String, TreeMap<String, byte[]>> accounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BiroboxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files", this::list);
        server.createContext("/file", this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Loads every file of the folder into the account (made if new). */
    public void seed(String credential, File folder) throws IOException {
        TreeMap<String, byte[]> store = accounts.computeIfAbsent(credential, c -> new TreeMap<>());
        for (File f : folder.listFiles())
            if (f.isFile()) synchronized (store) { store.put(f.getName(), Files.readAllBytes(f.toPath())); }
    }

    public String file(String credential, String name) {
        TreeMap<String, byte[]> store = accounts.get(credential);
        if (store == null) return null;
        synchronized (store) {
            byte[] b = store.get(name);
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }
    }

    public Set<String> names(String credential) {
        TreeMap<String, byte[]> store = accounts.get(credential);
        synchronized (store) { return new java.util.TreeSet<>(store.keySet()); }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        answer(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private TreeMap<String, byte[]> account(HttpExchange ex, Map<String, String> p) throws IOException {
        TreeMap<String, byte[]> store = p.get("account") == null ? null : accounts.get(p.get("account"));
        if (store == null) answer(ex, 404, "The root folder of account '" + p.get("account") + "' does not exist.");
        return store;
    }

    private void list(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        TreeMap<String, byte[]> store = account(ex, p);
        if (store == null) return;
        String search = p.getOrDefault("search", "");
        StringBuilder sb = new StringBuilder();
        synchronized (store) {
            for (String name : store.keySet()) if (name.contains(search)) sb.append(name).append('\n');
        }
        answer(ex, 200, sb.toString());
    }

    private void file(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        byte[] body = ex.getRequestBody().readAllBytes();
        TreeMap<String, byte[]> store = account(ex, p);
        if (store == null) return;
        String name = p.get("name");
        if (name == null || name.isEmpty()) { answer(ex, 400, "No file name."); return; }
        int status = 200;
        byte[] out = new byte[0];
        synchronized (store) {
            byte[] old = store.get(name);
            switch (ex.getRequestMethod()) {
                case "GET":
                    if (old == null) status = 404; else out = old;
                    break;
                case "PUT":
                    if (old != null && !"true".equals(p.get("overwrite")) && !Arrays.equals(old, body)) status = 409;
                    else store.put(name, body);
                    break;
                case "DELETE":
                    if (store.remove(name) == null) status = 404;
                    break;
                default:
                    status = 405;
            }
        }
        if (status == 404) answer(ex, 404, "File '" + name + "' does not exist.");
        else if (status == 409) answer(ex, 409, "File '" + name + "' already exists.");
        else answer(ex, status, out);
    }
}
