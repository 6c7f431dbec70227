/*
 * Chooses the concrete header, body-wrapper, item and footer formatters for a receipt from a
 * single flag fixed at construction: true selects the Napredni variants and false the Osnovni
 * ones. Callers ask one factory for each part of the same receipt. On the basic path, arguments
 * those variants don't take are dropped: company lines, fiscal data and the tax-payer flag.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.Map;

import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class FormatterFactory {
    boolean napredna;

    public FormatterFactory(boolean napredna) {
        this.napredna = napredna;
    }

    public IHeaderFormatter GetHeaderFormatter(Map<String,String> companyHeaderLines, FursFiscalData fursFiscalData) {
        if (napredna) return new NapredniHeaderFormatter(companyHeaderLines, fursFiscalData);
        else return new OsnovniHeaderFormatter();
    }

    public IWrapperFormatter GetBodyWrapper(RowFormatter rf, boolean davcnizavezanec) {
        if (napredna) return new NapredniWrapperFormatter(rf, davcnizavezanec);
        else return new OsnovniWrapperFormatter(rf);
    }

    public IPostavkaFormatter GetPostavkaFormatter(Row postavka, Row header, boolean davcnizavezanec) {
        if (napredna) return new NapredniPostavkaFormatter(postavka, header, davcnizavezanec);
        else return new OsnovniPostavkaFormatter(postavka, header);
    }

    public IFooterFormatter GetFooterFormatter(boolean dobavnica) {
        // In the advanced layout, the dobavnica flag picks the delivery-note footer over the
        // invoice footer. The basic layout ignores the flag and returns a footer that yields no
        // lines.
        if (napredna) if(dobavnica) return new DobavnicaFooterFormatter(); else return new RacunFooterFormatter();
        else return new OsnovniFooterFormatter();
    }
}
