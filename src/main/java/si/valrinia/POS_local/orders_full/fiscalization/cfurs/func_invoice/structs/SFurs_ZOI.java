/*
 * Collects six invoice fields that toString joins into one string: tax number, issue date and
 * time, invoice number, business premise id, electronic device id and total amount. The string has
 * no separators between fields, so its content depends on the exact text of each one. The date is
 * written as day.month.year hour:minute:second on a 24-hour clock, and the amount with two
 * decimals and a dot.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SFurs_ZOI
{
    private String _tax_number;
    private Date _invoice_date;
    private String _invoice_number;
    private String _business_premise_id;
    private String _electronic_device_id;
    private double _invoice_amount;

    public SFurs_ZOI()
    {
        _tax_number = "";
        // The default date is time value zero, so toString only meets a null date if one is passed
        // in through the constructor or setter.
        _invoice_date = new Date(0);
        _invoice_number = "";
        _business_premise_id = "";
        _electronic_device_id = "";
        _invoice_amount = 0;
    }

    public SFurs_ZOI(String tax_number, Date invoice_date, String invoice_number, String business_premise_id, String electronic_device_id, double invoice_amount)
    {
        _tax_number = "";
        _invoice_date = new Date(0);
        _invoice_number = "";
        _business_premise_id = "";
        _electronic_device_id = "";
        _invoice_amount = 0;

        _tax_number = tax_number;
        _invoice_date = invoice_date;
        _invoice_number = invoice_number;
        _business_premise_id = business_premise_id;
        _electronic_device_id = electronic_device_id;
        _invoice_amount = invoice_amount;
    }

    public String getTax_number() {
        return _tax_number;
    }

    public void setTax_number(String tax_number) {
        _tax_number = tax_number;
    }

    public Date getInvoice_date() {
        return _invoice_date;
    }

    public void setInvoice_date(Date invoice_date) {
        _invoice_date = invoice_date;
    }

    public String getInvoice_number() {
        return _invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        _invoice_number = invoice_number;
    }

    public String getBusiness_premise_id() {
        return _business_premise_id;
    }

    public void setBusiness_premise_id(String business_premise_id) {
        _business_premise_id = business_premise_id;
    }

    public String getElectronic_device_id() {
        return _electronic_device_id;
    }

    public void setElectronic_device_id(String electronic_device_id) {
        _electronic_device_id = electronic_device_id;
    }

    public double getInvoice_amount() {
        return _invoice_amount;
    }

    public void setInvoice_amount(double invoice_amount) {
        _invoice_amount = invoice_amount;
    }

    @Override
    public String toString()
    {
        // Field order matters because the parts are joined without delimiters. For example, tax
        // number 12345678, invoice number 15, premise P1, device D1 and amount 10.5 give 12345678,
        // then the formatted date, then 15P1D1 and 10.50 in one run. The date is rendered in the
        // JVM's default time zone. A null date makes format throw, and a null string field appears
        // as the text null.
        return getTax_number()
                + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(getInvoice_date())
                + getInvoice_number()
                + getBusiness_premise_id()
                + getElectronic_device_id()
                + String.format(Locale.US, "%.2f", getInvoice_amount()).replace(',', '.');
    }
}
