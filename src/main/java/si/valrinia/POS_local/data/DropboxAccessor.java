/*
 * Implements IDataAccessor on the Dropbox Java SDK, using one client built from an access token.
 * Content moves as whole strings: uploads wrap the string's bytes in an in-memory stream, and
 * downloads read the response line by line through ReadFile. The constructor hands the finished
 * instance to its caller before it returns.
 */
package si.valrinia.POS_local.data;

import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.WriteMode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DropboxAccessor implements IDataAccessor{
    public static final String TAG = "CDropboxDataAccess";
    DbxClientV2 client;

    /**
     * The callback runs synchronously inside the constructor, so the caller receives this instance
     * before new returns.
     */
    public DropboxAccessor(String accessToken, IDataAccessorCaller callerOfInstantiationFunction)throws Exception{
        DbxRequestConfig config = DbxRequestConfig.newBuilder("dropbox/java-tutorial").build();
        client = new DbxClientV2(config, accessToken);
        callerOfInstantiationFunction.onDataAccessorInstantiationCompleted(this);
    }

    public void AppendTextToFile(String name, String text) throws Exception{
        // Rewrites the whole file; DownloadFile ends every line with a newline, so existing text a
        // comes back as a plus newline, and appending b uploads a, two newlines, b and a newline.
        UploadWithOverwrite(name, DownloadFile(name) + '\n' + text + '\n');
    }

    public boolean FileExists(String fileName) throws DbxException{
        try{
            // getMetadata throws when the path is missing; only an error whose message contains
            // the not_found path tag becomes false, and any other error is rethrown.
            client.files().getMetadata(fileName);
            return true;
        }catch (GetMetadataErrorException e){
            Log.d(TAG, e.getMessage());
            if (e.getMessage().contains("{\".tag\":\"path\",\"path\":\"not_found\"}")){
                return false;
            }else{
                throw e;
            }
        }
    }

    public void Delete(String name) throws Exception{
        //TODO: Implement
    }

    public ArrayList<String> Search(String startDir, String searchString)throws Exception{
        ArrayList<String> files = new ArrayList<>();
        // Collects the lower-cased paths of the matches returned by this single search call.
        for (SearchMatch file : client.files().searchBuilder(startDir, searchString).start().getMatches()){
            files.add(file.getMetadata().getPathLower());
        }
        return files;
    }

    public String DownloadFile(String name) throws Exception{
        InputStream inputStream = client.files().downloadBuilder(name).start().getInputStream();
        return ReadFile(inputStream,"utf-8");
    }

    public String DownloadTouchscreen(String name) throws Exception{
        //TODO: Implement
        return null;
    }

    public String DownloadBase64(String name) throws Exception{
        //TODO: Implement
        return null;
    }


    /**
     * getBytes uses the platform default charset, UTF-8 on Android; OVERWRITE replaces any
     * existing file at the path.
     */
    public void UploadWithOverwrite(String fileName, String content) throws Exception {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(content.getBytes());
            client.files().uploadBuilder(fileName).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        } catch (Exception e) {
            Log.d(TAG, "error " + e.getMessage());
            throw e;
        }
        finally {
            if(in != null)
                in.close();
        }
    }

    public void UploadWithoutOverwrite(String fileName, String content) throws Exception {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(content.getBytes());
            // Uses the upload builder's default write mode instead of OVERWRITE.
            client.files().upload(fileName).uploadAndFinish(in);
        } catch (Exception e) {
            Log.d(TAG, "error " + e.getMessage());
            throw e;
        }
        finally {
            if(in != null)
                in.close();
        }
    }

    @Override
    public void UploadWithoutOverwriteHrvoslog(String fileName, String content) throws Exception {
        // Not yet implemented for Dropbox
    }

    public void CreateFolder(String folder) throws Exception{
        try {
            client.files().createFolderV2(folder);
        } catch (Exception e) {
            Log.d(TAG, "Folder problem " + e.getMessage());
            throw e;
        }
    }

    /**
     * Every line, including the last, gets a trailing newline, and CRLF line endings come back as
     * LF.
     */
    public static String ReadFile(InputStream inputStream, String charsetName) throws Exception{
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charsetName);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String text = "";
        String line;
        while ( (line = bufferedReader.readLine()) != null){
            text += line;
            text += '\n';
        }
        return text;
    }
}
