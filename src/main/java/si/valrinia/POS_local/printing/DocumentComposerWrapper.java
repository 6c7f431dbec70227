/*
 * Reads the stored header and footer maps once and passes them to DocumentComposer, refusing to
 * compose without a header.
 */
package si.valrinia.POS_local.printing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import si.valrinia.POS_local.data.persistent.PersistentMap;

public class DocumentComposerWrapper {
    public static final String PERSIST_INVOICE_HEADER = "persistInvoiceHeaderContent";
    public static final String PERSIST_INVOICE_FOOTER = "persistInvoiceFooterContent";

    //persistent data
    private Map<String, String> headerData;
    private Map<String, String> footerData;

    /**
     * The maps are read only here, so later edits require a new instance.
     */
    public DocumentComposerWrapper(){
        headerData = PersistentMap.Get(PERSIST_INVOICE_HEADER);
        footerData = PersistentMap.Get(PERSIST_INVOICE_FOOTER);
    }

    public ArrayList<String> compose(List<String> lines){
        // The activity shows this IllegalStateException as a warning rather than an error.
        if(headerData ==null || headerData.size() == 0)
            throw new IllegalStateException("Manjka glava računa. Vpišite podatke glave računa!");
        return new DocumentComposer(headerData, footerData).compose(lines);
    }
}
