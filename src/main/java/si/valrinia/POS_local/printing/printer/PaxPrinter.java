/*
 * Prints text lines and QR codes on PAX terminals through the NeptuneLite DAL printer. print
 * obtains the printer and calls init, printInvoice queues the content, and start runs the job. The
 * status code from start is turned into a message by parseResultMessage and shown as a toast.
 * printInvoice strips layout markers and turns lines holding a qrcode tag into bitmaps from
 * generateQR, while isPaxDevice separately tests build properties for a PAX device.
 */
package si.valrinia.POS_local.printing.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import si.valrinia.POS_local.printing.printer.utils.Utils;

public class PaxPrinter {
    private final static String TAG = "PAX_PRINTER";

    private static PaxPrinter instance;
    IDAL dal;

    private PaxPrinter() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PaxPrinter getInstance() {
        if (instance == null) {
            instance = new PaxPrinter();
        }
        return instance;
    }

    /**
     * Only failure to obtain the printer reaches the caller as an exception; errors after that are
     * logged and reported through a toast, so a normal return does not mean the page printed.
     */
    public void print(Context context, ArrayList<String> lines) throws Exception {

        IPrinter printer = null;
        try {
            IDAL dal = NeptuneLiteUser.getInstance().getDal(context);
            printer = dal.getPrinter();
        } catch (Exception e) {
            Log.e(TAG, "Napaka pri inicializaciji PAX tiskalnika: " + e.getMessage());
        }

        if (printer == null) {
            throw new Exception("PAX tiskalnik ni na voljo!");
        }

        try {
            printer.init();
            Log.d(TAG, "Printer initialized successfully");

            printInvoice(printer, lines);

            // start returns 0 on success; any other value still goes to parseResultMessage so the
            // user sees the reason, for example 2 becomes "Out of paper".
            int ret = printer.start();
            if (ret == 0) {
                Log.d(TAG, "Print job sent successfully.");
            } else {
                Log.e(TAG, "Print failed with code: " + ret);
            }
            String msg = parseResultMessage(ret);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        } catch (UnsatisfiedLinkError e) {
            // Catch missing or incompatible native library
            Log.e(TAG, "Native library not found or incompatible", e);
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to
            // keep it from escaping print.
            Toast.makeText(context, "Native library error - please check device compatibility", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Catch any other unexpected runtime errors
            Log.e(TAG, "Printer communication error", e);
            Toast.makeText(context, "Printer error: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Codes without a case fall through to the default text, e.g. 5 gives "Unknown result: 5".
     */
    private String parseResultMessage(int result) {
        switch (result) {
            case 0:
                return "Success";
            case 1:
                return "Printer is busy";
            case 2:
                return "Out of paper";
            case 3:
                return "Print data packet format error";
            case 4:
                return "Printer malfunction";
            case 8:
                return "Printer overheats";
            case 9:
                return "Printer voltage is too low";
            case -2:
                return "Data package is too long";
            case -4:
                return "Font library not installed";
            case -5:
                return "Cover open error (E500/E800 only)";
            case -6:
                return "Cut jam error (E500/E800 only)";
            case -16:
                return "Printing is unfinished";
            default:
                return "Unknown result: " + result;
        }
    }

    /**
     * Both marker forms are only stripped here, with no size or centering applied, and
     * leading-space lines print as they are; every line gets a newline before printing.
     */
    private void printInvoice(IPrinter printer, ArrayList<String> lines) {
        try {
            for (String invoiceLine : lines) {

                String text;

                if (invoiceLine.startsWith("{!{!{") && invoiceLine.endsWith("}!}!}")) {
                    text = invoiceLine.replace("{!{!{", "").replace("}!}!}", "") + "\n";
                } else if (invoiceLine.startsWith("{C{C{") && invoiceLine.endsWith("}C}C}")) {
                    text = invoiceLine.replace("{C{C{", "").replace("}C}C}", "") + "\n";
                } else if (invoiceLine.startsWith(" ")) {
                    text = invoiceLine + "\n";
                } else {
                    text = invoiceLine + "\n";
                }

                // A QR line prints only the code. Content runs from after the first '>' to the
                // closing tag and is trimmed, e.g. "<qrcode>ABC</qrcode>\n" gives start 8, end 11
                // and "ABC". If start is not before end, the line prints nothing.
                if (text.contains("<qrcode") && text.contains("</qrcode>")) {
                    int start = text.indexOf(">") + 1;
                    int end = text.indexOf("</qrcode>");
                    if (start < end) {
                        String qrContent = text.substring(start, end).trim();
                        Bitmap bitmap = generateQR(qrContent);
                        if (bitmap != null) {
                            printer.printBitmap(bitmap);
                        } else {
                            Log.e(TAG, "Failed to generate QR code bitmap.");
                        }
                    }
                } else {
                    // Plain lines pass through Utils.RemoveSumniks before printStr.
                    printer.printStr(Utils.RemoveSumniks(text), null);
                }
            }
            // Three blank lines at the end advance the paper after the last line.
            printer.printStr("\n\n\n", null);
        } catch (Exception e) {
            // The exception is logged and rethrown, so the catch in print turns it into a toast.
            Log.e(TAG, "Error while printing invoice line: " + e.getMessage());
            throw e;
        }
    }

    /**
     * The match is a case-insensitive substring test, so "PAX" anywhere in brand, model or
     * manufacturer returns true.
     */
    public static boolean isPaxDevice() {
        String brand = Build.BRAND.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Log.d(TAG, "Device info: " + brand + ", " + model + ", " + manufacturer);
        return brand.contains("pax") || model.contains("pax") || manufacturer.contains("pax");
    }

    /**
     * The 256x256 BitMatrix is copied pixel by pixel into an RGB_565 bitmap, black for set
     * modules. The UTF-8 hint lets non-ASCII content encode, and level M sets the error
     * correction. Returns null on WriterException, which printInvoice logs before moving to the
     * next line.
     */
    public Bitmap generateQR(String data) {
        final int imageWidth = 256;
        final int imageHeight = 256;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, imageWidth, imageHeight, hintMap);
            Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < imageWidth; x++) {
                for (int y = 0; y < imageHeight; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
