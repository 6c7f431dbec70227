package si.valrinia.POS_local.obracun;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settlement covering an invoice number range and a dobavnica number range. The date is kept as a
 * "yyyy-MM-dd HH:mm:ss" string so Gson serializes it unchanged.
 */
public class Obracun {

    private String startingInvoiceNumber;
    private String endInvoiceNumber;

    private String startingDobavnicaNumber;
    private String endDobavnicaNumber;

    private Integer number;

    private boolean exported;

    /**
     * NEDIRAJ. Parser jo potrebuje
     */
    @SerializedName("date")
    String date;

    public Obracun(String startingInvoiceNumber, String endInvoiceNumber, String startingDobavnicaNumber, String endDobavnicaNumber, Date date, int number, boolean exported) {
        this.startingInvoiceNumber = startingInvoiceNumber;
        this.endInvoiceNumber = endInvoiceNumber;
        this.startingDobavnicaNumber = startingDobavnicaNumber;
        this.endDobavnicaNumber = endDobavnicaNumber;
        this.setDate(date);
        this.number = number;
        this.exported = exported;
    }

    /**
     * A date string that does not match the pattern makes this constructor throw a
     * RuntimeException wrapping the ParseException.
     */
    public Obracun(String startingInvoiceNumber, String endInvoiceNumber, String startingDobavnicaNumber, String endDobavnicaNumber, String dateStr, int number, boolean exported) {
        this.startingInvoiceNumber = startingInvoiceNumber;
        this.endInvoiceNumber = endInvoiceNumber;
        this.startingDobavnicaNumber = startingDobavnicaNumber;
        this.endDobavnicaNumber = endDobavnicaNumber;
        try {
            this.setDateString(dateStr);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        this.number = number;
        this.exported = exported;
    }

    /**
     * Parses the stored string on every call. On failure only the message is kept and the cause is
     * dropped.
     */
    public Date getDate() {
        // Create a SimpleDateFormat matching the format "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsedDate;
        try {
            // Parse the date string according to the specified format.
            parsedDate = sdf.parse(this.date);
        } catch (Exception e) {
            // In case of a parsing error, wrap it in a RuntimeException with the error message.
            throw new RuntimeException(e.getMessage());
        }
        // Return the parsed Date object.
        return parsedDate;
    }

    public String getDateString() {
        return date;
    }

    /**
     * SimpleDateFormat is lenient by default and parse(String) may stop before the end.
     * Out-of-range fields or trailing text can therefore still pass this check.
     */
    public void setDateString(String date) throws ParseException {
        // Create a SimpleDateFormat with the specified date format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Try to parse the given date string.
        // If it's in the wrong format, a ParseException will be thrown.
        // If the format is correct, the result can be ignored,
        // but we use it to check the format.
        sdf.parse(date);

        // If the date string is in the correct format, set the date field.
        this.date = date;
    }

    /**
     * Formats in the default time zone to whole seconds, so milliseconds are lost. A new formatter
     * is made per call because SimpleDateFormat is not thread-safe.
     */
    public void setDate(Date date) {
        // Create a SimpleDateFormat with the desired date format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Convert the Date object into a formatted date string.
        String formattedDate = sdf.format(date);

        // Set the formatted date string to the date field.
        this.date = formattedDate;
    }

    public String getStartingInvoiceNumber() {
        return startingInvoiceNumber;
    }

    public void setStartingInvoiceNumber(String startingInvoiceNumber) {
        this.startingInvoiceNumber = startingInvoiceNumber;
    }

    public String getEndInvoiceNumber() {
        return endInvoiceNumber;
    }

    public void setEndInvoiceNumber(String endInvoiceNumber) {
        this.endInvoiceNumber = endInvoiceNumber;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public boolean isExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public String getStartingDobavnicaNumber() {
        return startingDobavnicaNumber;
    }

    public void setStartingDobavnicaNumber(String startingDobavnicaNumber) {
        this.startingDobavnicaNumber = startingDobavnicaNumber;
    }

    public String getEndDobavnicaNumber() {
        return endDobavnicaNumber;
    }

    public void setEndDobavnicaNumber(String endDobavnicaNumber) {
        this.endDobavnicaNumber = endDobavnicaNumber;
    }
}
