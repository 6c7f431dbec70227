/*
 * Writes invoice lines as raw ESC/POS bytes to the Bluetooth output stream held by
 * BluetoothConnectionManager. printInvoiceText resets height and alignment, then for each
 * non-empty line applies the line's font through setFontStyle and lets printInvoiceLine emit
 * alignment, size markers and the text; every line ends with a feed. The printer keeps its mode
 * between bytes, so a command written for one line stays in force until a later line overrides it.
 */
package si.valrinia.POS_local.printing.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import me.xuender.unidecode.Unidecode;

import si.valrinia.POS_local.printing.printer.utils.PrinterCommands;

public class InvoiceTextPrinter {

    BluetoothConnectionManager bluetoothMng;

    public InvoiceTextPrinter(BluetoothConnectionManager bluetoothMng) {
        this.bluetoothMng = bluetoothMng;
    }

    /**
     * Does nothing when the manager has no output stream; the two feeds after the loop advance the
     * paper past the last line.
     */
    void printInvoiceText(ArrayList<DllPOSInvoiceResponse.DllInvoice.InvoiceLine> invoiceLines) throws IOException {

        if (bluetoothMng.outputStream != null) {
            bluetoothMng.outputStream.write(PrinterCommands.FONT_HEIGHT_DOUBLE_DISABLE); // DOUBLE HEIGHT OFF
            bluetoothMng.outputStream.write(PrinterCommands.ESC_ALIGN_LEFT); // LEFT ALIGNED TEXT

            for (DllPOSInvoiceResponse.DllInvoice.InvoiceLine invoiceLine : invoiceLines) {

                if (invoiceLine.isNotEmpty()) {
                    // SetFontStyle
                    setFontStyle(invoiceLine);

                    // printLine
                    printInvoiceLine(bluetoothMng.outputStream, invoiceLine);

                    // SetNewLine
                    bluetoothMng.outputStream.write(PrinterCommands.FEED_LINE);
                } else {
                    bluetoothMng.outputStream.write(PrinterCommands.FEED_LINE);
                }
            }

            // ADD TWO NEW LINES AT THE END OF PRINTING OPERATION
            bluetoothMng.outputStream.write(PrinterCommands.FEED_LINE);
            bluetoothMng.outputStream.write(PrinterCommands.FEED_LINE);
        }
    }

    /**
     * Several alignment commands may be written for one line, and the last one before the text
     * applies. Example: "{C{C{Total}C}C}" has no leading space, so only center is written and
     * "Total" prints centered. Markers are stripped from invoiceLine.text itself, so the same
     * object no longer carries them afterwards.
     */
    void printInvoiceLine(OutputStream stream, DllPOSInvoiceResponse.DllInvoice.InvoiceLine invoiceLine) throws IOException {
        stream.write(PrinterCommands.ESC_ALIGN_LEFT); // LEFT ALIGN, unless the line asks otherwise
        if (invoiceLine.getCharset() == null) {

            // A leading space marks a right-aligned line; the TAB byte goes out before the
            // alignment switch.
            if (invoiceLine.text.startsWith(" ")) {
                stream.write(0x09);  // TAB
                stream.write(PrinterCommands.ESC_ALIGN_RIGHT); // RIGHT ALIGN
            }

            // Double height set here is written after setFontStyle, so it overrides a NORMAL font
            // for this line and stays on until a later NORMAL line resets it.
            if (invoiceLine.text.startsWith("{!{!{") && invoiceLine.text.endsWith("}!}!}")) {
                invoiceLine.text = invoiceLine.text.replace("{!{!{", "").replace("}!}!}", "");
                stream.write(PrinterCommands.FONT_HEIGHT_DOUBLE_ENABLE); // FONT SCALE
            }

            if (invoiceLine.text.startsWith("{C{C{") && invoiceLine.text.endsWith("}C}C}")) {
                invoiceLine.text = invoiceLine.text.replace("{C{C{", "").replace("}C}C}", "");
                stream.write(PrinterCommands.ESC_ALIGN_CENTER);
            }

            // Unidecode turns non-ASCII letters into plain ASCII before the default-charset bytes
            // are sent. Lines with an explicit charset skip this and the markers, and are encoded
            // in that charset after its selection command.
            String decodedLine = Unidecode.decode(invoiceLine.getText());
            stream.write(decodedLine.getBytes());
        } else {
            stream.write(invoiceLine.getGetCharsetCommand());
            stream.write(invoiceLine.getText().getBytes(invoiceLine.getCharset()));
        }

    }

    /**
     * Font values without a case leave the current height unchanged.
     */
    void setFontStyle(DllPOSInvoiceResponse.DllInvoice.InvoiceLine invoiceLine) throws IOException {
        switch (invoiceLine.getFont()) {
            case NORMAL:
                bluetoothMng.outputStream.write(PrinterCommands.FONT_HEIGHT_DOUBLE_DISABLE); // DOUBLE HEIGHT OFF
                break;
            case LARGE:
                bluetoothMng.outputStream.write(PrinterCommands.FONT_HEIGHT_DOUBLE_ENABLE); // DOUBLE HEIGHT ON
                break;
            default:
                break;
        }
    }
}
