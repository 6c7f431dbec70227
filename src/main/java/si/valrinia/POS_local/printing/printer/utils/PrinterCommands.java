package si.valrinia.POS_local.printing.printer.utils;

// ESC/POS commands
public class PrinterCommands {
    /**
     * A single LF byte, which prints the buffered line and advances the paper one line.
     */
    public static final byte[] FEED_LINE = {10};

    /**
     * ESC a n: the last byte picks left, center or right alignment for the lines that follow.
     */
    public static final byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0};
    public static final byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 1};
    public static final byte[] ESC_ALIGN_RIGHT = {0x1B, 0x61, 2};

    /**
     * ESC ! n sets the whole print-mode byte at once, so turning double height off also clears any
     * other mode bit set through this command.
     */
    public static final byte[] FONT_HEIGHT_DOUBLE_DISABLE = {0x1B, 0x21, 0x00};
    public static final byte[] FONT_HEIGHT_DOUBLE_ENABLE = {0x1B, 0x21, 0x10};

    // ESC t n: character code table
    public static final byte[] SELECT_437_CHARACTER_CODE_TABLE = {0x1B, 0x74, 0};
    /**
     * Each table command differs from the others only in its last byte, the table number n that
     * ESC t expects.
     */
    public static final byte[] SELECT_850_CHARACTER_CODE_TABLE = {0x1B, 0x74, 2};
    public static final byte[] SELECT_860_CHARACTER_CODE_TABLE = {0x1B, 0x74, 3};
    public static final byte[] SELECT_1252_CHARACTER_CODE_TABLE = {0x1B, 0x74, 16};
    public static final byte[] SELECT_1253_CHARACTER_CODE_TABLE = {0x1B, 0x74, 47};
    public static final byte[] SELECT_852_CHARACTER_CODE_TABLE = {0x1B, 0x74, 18};
    public static final byte[] SELECT_858_CHARACTER_CODE_TABLE = {0x1B, 0x74, 19};
}
