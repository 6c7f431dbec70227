/*
 * Talks to the Birobox HTTP server for one credential. query builds each URL, and execute sends
 * the request and turns the status into a returned body or an exception. The public IDataAccessor
 * methods combine these two. Network calls block, and compound operations such as append and
 * existence checks are built from whole-file downloads and uploads.
 */
package si.valrinia.POS_local.data;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;
import si.valrinia.POS_local.BuildConfig;

/***
 * The Birobox server: one flat file store per credential (taxnum_password).
 * GET files?account=&search= lists names (one a line); GET/PUT/DELETE file?account=&name= (PUT: &overwrite=).
 * 404 = KeyDoesntExistException with the server's message ("root" in it when the account is unknown).
 */
public class BiroboxDataAccessor implements IDataAccessor {
    final HttpClient client = HttpClients.createDefault();
    /**
     * A birobox.url system property overrides the server URL from the build config.
     */
    final String url = System.getProperty("birobox.url", BuildConfig.SERVER_URL);
    final String credential;

    public BiroboxDataAccessor(String credential, IDataAccessorCaller callerOfInstantiationFunction) {
        this.credential = credential;
        // The caller receives this instance synchronously, before the constructor returns.
        callerOfInstantiationFunction.onDataAccessorInstantiationCompleted(this);
    }

    private String query(String path, String name) throws Exception {
        String q = url + "/" + path + "?account=" + URLEncoder.encode(credential, "UTF-8");
        // One leading slash is dropped, so "/x.txt" and "x.txt" name the same file; both the
        // account and the name are URL-encoded.
        return name == null ? q : q + "&name=" + URLEncoder.encode(name.startsWith("/") ? name.substring(1) : name, "UTF-8");
    }

    private byte[] execute(HttpUriRequest request) throws Exception {
        HttpResponse response = client.execute(request);
        // The body is read before the status check so error messages can carry the server's text.
        // A response with no entity yields an empty body.
        byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        int status = response.getStatusLine().getStatusCode();
        if (status == 404) throw new KeyDoesntExistException(new String(body, StandardCharsets.UTF_8));
        if (status != 200) throw new Exception("Birobox: " + status + " " + new String(body, StandardCharsets.UTF_8));
        return body;
    }

    private void upload(String fileName, String content, boolean overwrite) throws Exception {
        HttpPut put = new HttpPut(query("file", fileName) + "&overwrite=" + overwrite);
        put.setEntity(new ByteArrayEntity(content.getBytes(StandardCharsets.UTF_8)));
        execute(put);
    }

    public void AppendTextToFile(String name, String text) throws Exception {
        // Downloads the whole file and re-uploads it with the text added, so content "a" plus text
        // "b" becomes "a\nb\n". If the file is missing, DownloadFile throws
        // KeyDoesntExistException and nothing is written.
        UploadWithOverwrite(name, DownloadFile(name) + '\n' + text + '\n');
    }

    /**
     * Fetches the full file just to learn whether it exists. Only a 404 means false; any other
     * failure surfaces as a RuntimeException.
     */
    public boolean FileExists(String fileName) {
        try {
            DownloadFile(fileName);
            return true;
        } catch (KeyDoesntExistException e) {
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void Delete(String name) throws Exception {
        execute(new HttpDelete(query("file", name)));
    }

    /**
     * startDir is not used because the server does the matching on searchString; blank lines of
     * the reply are dropped.
     */
    public ArrayList<String> Search(String startDir, String searchString) throws Exception {
        String names = new String(execute(new HttpGet(query("files", null) + "&search=" + URLEncoder.encode(searchString, "UTF-8"))), StandardCharsets.UTF_8);
        ArrayList<String> files = new ArrayList<>();
        for (String name : names.split("\n")) if (!name.isEmpty()) files.add(name);
        return files;
    }

    public String DownloadFile(String name) throws Exception {
        return new String(execute(new HttpGet(query("file", name))), StandardCharsets.UTF_8);
    }

    public String DownloadTouchscreen(String name) throws Exception {
        // Lists every file and returns the first whose name contains name, ignoring case, in the
        // order the server lists them.
        for (String file : Search("", ""))
            if (file.toLowerCase().contains(name.toLowerCase())) return DownloadFile(file);
        throw new KeyDoesntExistException("No file named like " + name);
    }

    public String DownloadBase64(String name) throws Exception {
        // Encodes the raw bytes, so binary content survives, unlike DownloadFile, which decodes
        // the bytes as UTF-8.
        return Base64.getEncoder().encodeToString(execute(new HttpGet(query("file", name))));
    }

    public void UploadWithOverwrite(String fileName, String content) throws Exception {
        upload(fileName, content, true);
    }

    public void UploadWithoutOverwrite(String fileName, String content) throws Exception {
        upload(fileName, content, false);
    }

    public void UploadWithoutOverwriteHrvoslog(String fileName, String content) throws Exception {
        // If the existence check itself fails, its RuntimeException propagates in place of the
        // upload's exception.
        try {
            upload(fileName, content, false);
        } catch (Exception e) {
            if (!FileExists(fileName)) throw e;   // the e-SLOG is written once: refused as already there, it is delivered
        }
    }

    public void CreateFolder(String fileName) {
        // the store is flat: there are no folders
    }
}
