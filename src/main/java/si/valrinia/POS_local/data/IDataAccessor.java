/*
 * The remote file store used by DataBackup for search, download and overwrite-upload; names are
 * paths on the store and contents travel as strings. FileExists declares the Dropbox SDK's
 * exception type in its signature.
 */
package si.valrinia.POS_local.data;

import com.dropbox.core.DbxException;

import java.util.ArrayList;

public interface IDataAccessor {
    void AppendTextToFile(String name, String text) throws Exception;
    boolean FileExists(String fileName) throws DbxException;
    void Delete(String name) throws Exception;
    ArrayList<String> Search(String startDir, String searchString)throws Exception;
    String DownloadFile(String name) throws Exception;
    String DownloadTouchscreen(String name) throws Exception;
    String DownloadBase64(String name) throws Exception;
    void UploadWithOverwrite(String fileName, String content) throws Exception;
    void UploadWithoutOverwrite(String fileName, String content) throws Exception;
    void UploadWithoutOverwriteHrvoslog(String fileName, String content) throws Exception;
    void CreateFolder(String fileName) throws Exception;
}
