/*
 * Backs up the local order database to a remote file store and restores it. Backup snapshots the
 * database into the cache directory and checks its integrity. It then gzips the snapshot and
 * uploads it as numbered Base64 parts, followed by a JSON manifest of per-part SHA-256 checksums,
 * the FURS data and selected settings. Restore lists the remote files and sorts the parts
 * numerically. With a manifest it reassembles, checks and decompresses the parts; without one it
 * decodes the joined parts directly; then it verifies the database and writes back the auxiliary
 * data. All remote I/O goes through the injected accessor, and Restore expects the base name that
 * Backup produced.
 */
package si.valrinia.POS_local.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class DataBackup {
    /**
     * Carries every remote search, download and upload; Backup and Restore only touch local files
     * themselves.
     */
    IDataAccessor accessor;
    Context ctx;

    public DataBackup(Context ctx, IDataAccessor accessor) {
        this.accessor = accessor;
        this.ctx = ctx;
    }

    /**
     * Attempts per part in uploadWithRetry, so one part waits at most 1 s plus 2 s between tries.
     */
    private static final int MAX_UPLOAD_RETRIES = 3;
    /**
     * Raw bytes per part before encoding; a full chunk becomes 699,052 Base64 characters, since
     * 524,288 bytes make 174,763 groups of four characters.
     */
    private static final int CHUNK_SIZE = 512 * 1024; // 512KB

    /**
     * The steps run in a fixed order: the snapshot must pass the integrity check before it is
     * compressed, and every part is uploaded before the manifest that lists it. Any failure
     * propagates as an exception, and files already uploaded stay on the store; the finally block
     * removes both temporary files in every case.
     */
    public void Backup() throws Exception {
        Context context = ctx;
        File dbFile = new File(context.getCacheDir(), "order_database_snapshot.db");
        File gzFile = new File(context.getCacheDir(), "order_database_snapshot.db.gz");
        // Leftovers from an interrupted run are removed first, because VACUUM INTO fails when its
        // target already exists as a non-empty file.
        if (dbFile.exists()) dbFile.delete();
        if (gzFile.exists()) gzFile.delete();

        try {
            // 1) Snapshot using VACUUM INTO, or checkpoint and copy on older versions
            SQLiteDatabase db = context.openOrCreateDatabase("order_database", Context.MODE_PRIVATE, null);
            // VACUUM INTO is limited to API 30 and up, where the bundled SQLite supports it; it
            // writes a compact, consistent copy straight to the cache file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    db.execSQL("VACUUM INTO '" + dbFile.getAbsolutePath() + "'");
                } finally {
                    db.close();
                }
            } else {
                // A FULL checkpoint folds the write-ahead log into the main file, so copying only
                // the main file still captures committed rows.
                Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL);", null);
                if (cursor != null) {
                    cursor.moveToFirst(); // the checkpoint runs when the cursor is stepped
                    cursor.close();
                }
                db.close();
                copyFile(context.getDatabasePath("order_database"), dbFile);
            }

            // 2) Integrity check
            verifyIntegrity(dbFile);

            // 3) Compress
            compressFile(dbFile, gzFile);

            // 4) Generate file name from device id and date
            Date currentDate = new Date();
            // A missing id, a null id or a failed lookup all give an empty id, and then no prefix
            // is used, so names start with the eight-digit date.
            String electronicDeviceId = "";
            try {
                electronicDeviceId = GPersistentFursData.Get("backup").getElectronicDeviceId();
                if (electronicDeviceId == null) electronicDeviceId = "";
            } catch (Exception e) {
                electronicDeviceId = "";
            }

            // With id ABC the base name is ABC_ plus the yyyyMMdd date; parts add part0.bak,
            // part1.bak and so on, and the manifest adds _manifest.json.
            String prefix = electronicDeviceId.isEmpty() ? "" : electronicDeviceId + "_";
            String datePart = new SimpleDateFormat("yyyyMMdd").format(currentDate);
            String filename = prefix + datePart;

            // 5) Stream upload file part without holding entire Base64 in memory
            List<String> checksums = new ArrayList<>();
            int partNum = 0;

            // Worked example: a 1,200,000-byte archive is read as 524,288, 524,288 and 151,424
            // bytes, giving parts 0 to 2.
            try (FileInputStream fis = new FileInputStream(gzFile)) {
                byte[] chunkBuf = new byte[CHUNK_SIZE];
                int bytesRead;
                while ((bytesRead = fis.read(chunkBuf)) != -1) {
                    // Only the short last chunk is copied; a full chunk reuses the buffer, which
                    // can be refilled because encoding and hashing finish before the next read.
                    byte[] chunkBytes = (bytesRead < chunkBuf.length)
                            ? Arrays.copyOf(chunkBuf, bytesRead)
                            : chunkBuf;

                    // Encode only this chunk to Base64
                    String chunkBase64;
                    // java.util.Base64 exists from API 26; below that the platform encoder with
                    // NO_WRAP gives the same single-line output.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        chunkBase64 = Base64.getEncoder().encodeToString(chunkBytes);
                    } else {
                        chunkBase64 = android.util.Base64.encodeToString(chunkBytes, android.util.Base64.NO_WRAP);
                    }

                    String fileName = filename + "part" + partNum + ".bak";
                    // The checksum is added only after the upload returns, so the checksums list
                    // and partNum advance together and entry i describes part i.
                    uploadWithRetry(fileName, chunkBase64);
                    checksums.add(sha256Hex(chunkBytes));
                    partNum++;
                }
            }

            // 6) Manifest
            Map<String, Object> manifest = new LinkedHashMap<>();
            // Restore here reads only the checksums entry; parts, totalSize and compressed are not
            // read back.
            manifest.put("parts", partNum);
            manifest.put("checksums", checksums);
            // This is the length of the gzip archive, not of the uncompressed database.
            manifest.put("totalSize", gzFile.length());
            manifest.put("compressed", true);
            // Uploaded after the loop, so a manifest from this run exists only if all of its parts
            // finished uploading.
            accessor.UploadWithOverwrite(filename + "_manifest.json", GsonProvider.get().toJson(manifest));

            // 7) Upload FURS data
            String furs = GPersistentString.Get("PREF_FURS_DATA");
            // An empty value is skipped, so it never replaces an earlier remote copy.
            if (!furs.isEmpty()) {
                // The name carries the device prefix but no date, so each backup overwrites the
                // previous one; Restore finds it by stripping the date from its base name.
                accessor.UploadWithOverwrite(prefix + "furs.json", furs);
            }

            // 8) Upload Settings
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("header", GPersistentString.Get("persistInvoiceHeaderContent"));
            settings.put("footer", GPersistentString.Get("persistInvoiceFooterContent"));
            settings.put("INTEGRACIJA_ELLYPOS", GPersistentString.Get("INTEGRACIJA_ELLYPOS"));
            settings.put("ELLYPOS_URL", GPersistentString.Get("ELLYPOS_URL"));
            settings.put("TERMINAL_ID", GPersistentString.Get("TERMINAL_ID"));
            settings.put("ECR_ID", GPersistentString.Get("ECR_ID"));
            settings.put("ECR_SECRET", GPersistentString.Get("ECR_SECRET"));
            settings.put("TIMEOUT", GPersistentString.Get("TIMEOUT"));
            accessor.UploadWithOverwrite(prefix + "settings.json", GsonProvider.get().toJson(settings));
        } finally {
            if (dbFile.exists()) dbFile.delete();
            if (gzFile.exists()) gzFile.delete();
        }
    }

    /**
     * The prefix must be the base name Backup used, device id plus underscore plus date. One
     * Search with empty arguments lists the remote files, and that list drives part selection,
     * manifest detection and the auxiliary lookups. The live database file is overwritten in
     * place.
     */
    public void Restore(String prefix) throws Exception {
        ArrayList<String> files = accessor.Search("", "");
        ArrayList<String> backupFiles = new ArrayList<>();
        for (String s : files) {
            // The prefix selects one backup and the .bak suffix leaves out the manifest and JSON
            // files.
            if (s.startsWith(prefix) && s.endsWith(".bak")) {
                backupFiles.add(s);
            }
        }
        // Parts must be joined in numeric order (part10 after part9)
        Collections.sort(backupFiles, DataBackup::comparePartNames);

        // The manifest's presence decides between the compressed and the legacy format
        String manifestName = prefix + "_manifest.json";
        boolean hasManifest = false;
        for (String s : files) {
            if (s.equals(manifestName)) {
                hasManifest = true;
                break;
            }
        }

        // Close DB
        Context context = this.ctx;
        String dbPath = context.getDatabasePath("order_database").getAbsolutePath();
        // Opening and closing creates the database if it is missing and leaves no handle held by
        // this call before the file is replaced.
        context.openOrCreateDatabase("order_database", Context.MODE_PRIVATE, null).close();
        
        // Remove DB side files
        File shmFile = new File(dbPath + "-shm");
        File walFile = new File(dbPath + "-wal");
        File journalFile = new File(dbPath + "-journal");
        // Stale WAL, shared-memory and journal files would not match the new main file and could
        // be applied to it when SQLite next opens it.
        if (walFile.exists()) walFile.delete();
        if (shmFile.exists()) shmFile.delete();
        if (journalFile.exists()) journalFile.delete();

        if (hasManifest) {
            // New format with compression
            String manifestJson = accessor.DownloadFile(prefix + "_manifest.json");
            Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> manifest = GsonProvider.get().fromJson(manifestJson, mapType);
            
            @SuppressWarnings("unchecked")
            List<String> checksums = (List<String>) manifest.get("checksums");
            
            File gzFile = new File(context.getCacheDir(), "restore_temp.db.gz");
            if (gzFile.exists()) gzFile.delete();

            try {
                try (FileOutputStream fos = new FileOutputStream(gzFile)) {
                    // Parts are decoded one at a time and appended in sorted order, so only one
                    // decoded part is held in memory.
                    for (int i = 0; i < backupFiles.size(); i++) {
                        String partName = backupFiles.get(i);
                        String nextB64 = accessor.DownloadFile(partName);
                        
                        byte[] bytes;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            bytes = Base64.getDecoder().decode(nextB64);
                        } else {
                            bytes = android.util.Base64.decode(nextB64, android.util.Base64.DEFAULT);
                        }
                        
                        // Part i is compared with the i-th manifest checksum; a mismatch aborts
                        // before the database file is touched, because decompression runs only
                        // after every part is written. Parts beyond the list are written
                        // unchecked.
                        if (checksums != null && i < checksums.size()) {
                            String calc = sha256Hex(bytes);
                            if (!calc.equals(checksums.get(i))) {
                                throw new Exception("Checksum mismatch on part " + i + ": expected " + checksums.get(i) + ", got " + calc);
                            }
                        }
                        fos.write(bytes);
                    }
                }
                
                // The live database path is overwritten only after all parts were written and
                // checked.
                decompressFile(gzFile, new File(dbPath));
            } finally {
                if (gzFile.exists()) gzFile.delete();
            }
        } else {
            // Legacy format
            StringBuilder nextB64 = new StringBuilder();
            for (String fileName : backupFiles) {
                nextB64.append(accessor.DownloadFile(fileName));
            }
            base64ToFile(nextB64.toString(), dbPath);
        }

        // Verify restored DB
        verifyIntegrity(new File(dbPath));

        // Restore auxiliary data
        String baseName = prefix.replaceAll("\\d{8}$", "");
        
        // FURS Data
        String foundFurs = findFile(files, baseName + "furs.json", prefix + "_furs.json");
        if (foundFurs != null) {
            String furs = accessor.DownloadFile(foundFurs);
            // Stored under a separate key, so the current PREF_FURS_DATA value stays as it is.
            GPersistentString.Set("PREF_FURS_DATA_RESTORED", furs);
        }

        // Settings
        String foundSettings = findFile(files, baseName + "settings.json", prefix + "_settings.json");
        if (foundSettings != null) {
            String settingsJson = accessor.DownloadFile(foundSettings);
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> settings = GsonProvider.get().fromJson(settingsJson, type);
            
            if (settings != null) {
                // Each key is written only if the backup has it, so settings missing from older
                // backups keep their current values.
                if (settings.containsKey("header")) GPersistentString.Set("persistInvoiceHeaderContent", settings.get("header"));
                if (settings.containsKey("footer")) GPersistentString.Set("persistInvoiceFooterContent", settings.get("footer"));
                if (settings.containsKey("INTEGRACIJA_ELLYPOS")) GPersistentString.Set("INTEGRACIJA_ELLYPOS", settings.get("INTEGRACIJA_ELLYPOS"));
                if (settings.containsKey("ELLYPOS_URL")) GPersistentString.Set("ELLYPOS_URL", settings.get("ELLYPOS_URL"));
                if (settings.containsKey("TERMINAL_ID")) GPersistentString.Set("TERMINAL_ID", settings.get("TERMINAL_ID"));
                if (settings.containsKey("ECR_ID")) GPersistentString.Set("ECR_ID", settings.get("ECR_ID"));
                if (settings.containsKey("ECR_SECRET")) GPersistentString.Set("ECR_SECRET", settings.get("ECR_SECRET"));
                if (settings.containsKey("TIMEOUT")) GPersistentString.Set("TIMEOUT", settings.get("TIMEOUT"));
            }
        }
    }

    /**
     * Scans the whole list for name1 before trying name2, so name1 wins wherever it appears;
     * returns null when neither is present.
     */
    private static String findFile(ArrayList<String> files, String name1, String name2) {
        for (String f : files) if (f.equals(name1)) return f;
        for (String f : files) if (f.equals(name2)) return f;
        return null;
    }

    // --- Helpers ---

    private static int comparePartNames(String a, String b) {
        // When both names share the text before their last part, they are ordered by the number
        // between part and the four-character .bak suffix: Xpart9.bak gives 9 and Xpart10.bak
        // gives 10, so part9 comes first where string order would put it last. Any other pair, or
        // a number that fails to parse, falls back to string order.
        int ia = a.lastIndexOf("part");
        int ib = b.lastIndexOf("part");
        if (ia >= 0 && ib >= 0 && a.substring(0, ia).equals(b.substring(0, ib))) {
            try {
                int na = Integer.parseInt(a.substring(ia + 4, a.length() - 4));
                int nb = Integer.parseInt(b.substring(ib + 4, b.length() - 4));
                return Integer.compare(na, nb);
            } catch (NumberFormatException e) {
                // not a numbered part, fall back to name order
            }
        }
        return a.compareTo(b);
    }

    /**
     * Sleeps 1 s after the first failure and 2 s after the second, with no sleep after the last
     * try. After the final failure it throws with the last exception as its cause, and an
     * interrupted sleep propagates.
     */
    private void uploadWithRetry(String fileName, String content) throws Exception {
        Exception lastEx = null;
        for (int attempt = 0; attempt < MAX_UPLOAD_RETRIES; attempt++) {
            try {
                accessor.UploadWithOverwrite(fileName, content);
                return;
            } catch (Exception e) {
                lastEx = e;
            }
            if (attempt < MAX_UPLOAD_RETRIES - 1) {
                Thread.sleep(1000 * (attempt + 1));
            }
        }
        throw new Exception("Upload failed after " + MAX_UPLOAD_RETRIES + " retries: " + fileName, lastEx);
    }

    /**
     * Streams through an 8 KB buffer; closing the gzip stream at the end of the try block writes
     * the trailer, so dest holds a complete archive only once the block exits.
     */
    private void compressFile(File source, File dest) throws IOException {
        try (FileInputStream fis = new FileInputStream(source);
             GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(dest))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) > 0) {
                gzos.write(buf, 0, len);
            }
        }
    }

    /**
     * The reverse of compressFile: it streams the inflated bytes into dest and truncates any
     * earlier content.
     */
    private void decompressFile(File source, File dest) throws IOException {
        try (GZIPInputStream gzis = new GZIPInputStream(new FileInputStream(source));
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = gzis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        }
    }

    /**
     * Each of the 32 digest bytes becomes two lowercase hex digits, 64 characters in all, the
     * format the manifest stores and Restore compares.
     */
    private String sha256Hex(byte[] data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * Decodes the whole string in memory and overwrites path; only the legacy restore path uses
     * it.
     */
    private void base64ToFile(String b64, String path) throws IOException {
        byte[] bytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bytes = Base64.getDecoder().decode(b64);
        } else {
            bytes = android.util.Base64.decode(b64, android.util.Base64.DEFAULT);
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(bytes);
        }
    }

    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    private void verifyIntegrity(File dbFile) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("PRAGMA integrity_check;", null);
        if (c.moveToFirst()) {
            String result = c.getString(0);
            if (!"ok".equalsIgnoreCase(result)) {
                c.close();
                db.close();
                throw new Exception("Integrity check failed: " + result);
            }
        }
        c.close();
        db.close();
    }
}
