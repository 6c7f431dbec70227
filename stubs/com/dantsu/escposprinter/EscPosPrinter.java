// Stand-in for DantSu's ESCPOS-ThermalPrinter-Android (com.dantsu.escposprinter, served by JitPack only):
// turns formatted text ([L] [C] [R] columns, <font size='tall'>, <qrcode size='mm'>) into ESC/POS bytes
// and writes them to the printer connection.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns formatted text into ESC/POS bytes and sends them in one write per call. Unlike the
 * library, this stub ignores printerWidthMM and gives only size 'tall' its own font command, so
 * wide and big print at normal size. It also leaves tags such as <b>, <u>, <img> and <barcode> in
 * the text as printed characters.
 */
public class EscPosPrinter {
    private static final Pattern COLUMN = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern FONT = Pattern.compile("<font size='(\\w+)'>|</font>");
    private static final Pattern QR = Pattern.compile("<qrcode(?: size='(\\d+)')?>(.*?)</qrcode>");

    private final BluetoothConnection connection;
    private final int dpi;
    private final int charsPerLine;
    private final EscPosCharsetEncoding encoding;

    public EscPosPrinter(BluetoothConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine, EscPosCharsetEncoding charsetEncoding) throws IOException {
        this.connection = connection.connect();
        this.dpi = printerDpi;
        this.charsPerLine = printerNbrCharactersPerLine;
        this.encoding = charsetEncoding;
    }

    public EscPosPrinter printFormattedText(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, 0x40});
        out.write(encoding.getCommand());
        for (String line : text.split("\n")) {
            if (!COLUMN.matcher(line).lookingAt())
                line = "[L]" + line;
            Matcher qr = QR.matcher(line);
            if (qr.find())
                printQrCode(out, line.charAt(1), qr.group(1) == null ? 20 : Integer.parseInt(qr.group(1)), qr.group(2));
            else
                printColumns(out, line);
            out.write('\n');
        }
        out.write(new byte[]{0x1B, 0x64, 3});
        connection.write(out.toByteArray());
        return this;
    }

    // the columns of a line share its width; each is padded with spaces to its alignment
    private void printColumns(ByteArrayOutputStream out, String line) throws IOException {
        String[] texts = COLUMN.split(line, -1);
        Matcher tags = COLUMN.matcher(line);
        int columns = texts.length - 1;
        for (int i = 1; i <= columns && tags.find(); i++) {
            int width = charsPerLine / columns + (i == columns ? charsPerLine % columns : 0);
            int free = Math.max(0, width - FONT.matcher(texts[i]).replaceAll("").length());
            int left = tags.group(1).equals("L") ? 0 : tags.group(1).equals("C") ? free / 2 : free;
            out.write(" ".repeat(left).getBytes(StandardCharsets.US_ASCII));
            printStyled(out, texts[i]);
            if (i < columns)
                out.write(" ".repeat(free - left).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private void printStyled(ByteArrayOutputStream out, String text) throws IOException {
        Matcher font = FONT.matcher(text);
        int start = 0;
        while (font.find()) {
            out.write(text.substring(start, font.start()).getBytes(encoding.getName()));
            out.write(new byte[]{0x1D, 0x21, (byte) ("tall".equals(font.group(1)) ? 0x01 : 0x00)});
            start = font.end();
        }
        out.write(text.substring(start).getBytes(encoding.getName()));
    }

    // the printer's own QR code (GS ( k): model 2, module size from the size in mm, error level M
    private void printQrCode(ByteArrayOutputStream out, char align, int sizeMM, String data) throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        int module = Math.max(1, Math.min(16, Math.round(sizeMM * dpi / 25.4f / 33)));
        out.write(new byte[]{0x1B, 0x61, (byte) (align == 'L' ? 0 : align == 'C' ? 1 : 2)});
        out.write(new byte[]{0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0});
        out.write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) module});
        out.write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31});
        out.write(new byte[]{0x1D, 0x28, 0x6B, (byte) ((bytes.length + 3) % 256), (byte) ((bytes.length + 3) / 256), 0x31, 0x50, 0x30});
        out.write(bytes);
        out.write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30});
        out.write(new byte[]{0x1B, 0x61, 0});
    }
}
