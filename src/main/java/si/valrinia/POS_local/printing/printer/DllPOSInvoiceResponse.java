/*
 * Gson model of an invoice print response: an error message and an invoice with its number, QR
 * code and lines of text. Each line keeps its font as the JSON string Normal or Large. Lines built
 * in code may also carry a charset, which picks a code-table command from PrinterCommands.
 * toString joins the line texts for plain display.
 */
package si.valrinia.POS_local.printing.printer;

import com.google.gson.annotations.SerializedName;

import java.nio.charset.Charset;
import java.util.ArrayList;

import si.valrinia.POS_local.printing.printer.utils.PrinterCommands;

public class DllPOSInvoiceResponse extends DllBaseResponse {

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("invoice")
    private DllInvoice invoice;

    public DllInvoice getInvoice() {
        return invoice;
    }
    /**
     * ToString2 delegates to the invoice's toString, so it needs a non-null invoice.
     */
    public String ErrorMessage() { return errorMessage; }
    public String ToString2() { return getInvoice().toString(); }
        /**
         * Invoice body mapped from the JSON fields data, invoiceNo and qrCode; the setters let
         * code build one, as InvoiceTest does.
         */
        public static class DllInvoice
    {
        @SerializedName("data")
        private ArrayList<InvoiceLine> invoiceLines;
        @SerializedName("invoiceNo")
        private String invoiceNumber;
        @SerializedName("qrCode")
        private String qrCode;

        public String getQrCode() {
            return qrCode;
        }
        public void setQrCode(String qr){
            qrCode=qr;
        }
        public void setInvoiceLines(ArrayList<InvoiceLine> invoiceLines){
            this.invoiceLines = invoiceLines;
        }

        public ArrayList<InvoiceLine> getInvoiceLines() {
            return invoiceLines;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        /**
         * Each line's text followed by a newline, e.g. lines A and B give A\nB\n; the line list
         * must be set.
         */
        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            for (InvoiceLine il : invoiceLines) {
                sb.append(il.text + "\n");
            }
            return sb.toString();
        }

        /**
         * One printed line; text and font map to JSON, and charset is set only through the
         * three-argument constructor.
         */
        public static class InvoiceLine
        {
            @SerializedName("text")
            String text;

            private Charset charset;

            @SerializedName("font")
            String font;

            public InvoiceLine(String text, InvoiceLineFont font, Charset charset)
            {
                this.text = text;
                this.charset = charset;
                setFont(font);
            }

            /**
             * Leaves charset null, so getGetCharsetCommand falls through to its default.
             */
            public InvoiceLine(String text, InvoiceLineFont font)
            {
                this.text = text;
                setFont(font);
            }

            /**
             * Stores the enum as the JSON font string.
             */
            public void setFont(InvoiceLineFont font)
            {
                switch (font)
                {
                    case NORMAL:
                        this.font = "Normal";
                        break;
                    case LARGE:
                        this.font = "Large";
                        break;
                }
            }

            public String getText()
            {
                return text;
            }
            /**
             * Any font string other than Normal or Large reads back as NORMAL.
             */
            public InvoiceLineFont getFont()
            {
                switch (font)
                {
                    case "Normal":
                        return InvoiceLineFont.NORMAL;
                    case "Large":
                        return InvoiceLineFont.LARGE;
                    default:
                        return InvoiceLineFont.NORMAL;
                }
            }
            public Charset getCharset()
            {
                return charset;
            }
            /**
             * Tests the charset against each supported one in turn and returns that table's
             * command; a null or unlisted charset, such as IBM863, gets a new zero-filled
             * three-byte array.
             */
            public byte[] getGetCharsetCommand()
            {
                if (charset == Charset.forName("IBM437")) return PrinterCommands.SELECT_437_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("IBM850")) return PrinterCommands.SELECT_850_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("IBM860")) return PrinterCommands.SELECT_860_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("windows-1252")) return PrinterCommands.SELECT_1252_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("windows-1253")) return PrinterCommands.SELECT_1253_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("IBM852")) return PrinterCommands.SELECT_852_CHARACTER_CODE_TABLE;
                if (charset == Charset.forName("IBM00858")) return PrinterCommands.SELECT_858_CHARACTER_CODE_TABLE;
                return new byte[3];
            }
            /**
             * False only for zero-length text; a line of spaces still counts as not empty.
             */
            public boolean isNotEmpty()
            {
                if(text.equals("")) return false;
                else return true;
            }
            public enum InvoiceLineFont{
                NORMAL,
                LARGE
            }
        }
    }
}
