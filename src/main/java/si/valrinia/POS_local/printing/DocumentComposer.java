/*
 * Wraps body lines between a company header and a footer, both taken from label-to-text maps.
 * Header and footer lines are tagged with the centring markers that the preview and printers
 * understand, and the body lines are passed through unchanged.
 */
package si.valrinia.POS_local.printing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class DocumentComposer {
    private Map<String, String> companyHeaderLines; // header data of the document
    private Map<String, String> footerLines;

    public DocumentComposer(Map<String, String> companyHeaderLines, Map<String, String> footerLines){
        this.companyHeaderLines = companyHeaderLines;
        this.footerLines = footerLines;
    }

    /**
     * Order is header, body, then footer; for example, one body line gives four header lines plus
     * that line, and then the footer.
     */
    public ArrayList<String> compose(List<String> lines){
        ArrayList<String> composedText = new ArrayList<>();
        addCompanyHeader(composedText);
        composedText.addAll(lines);
        addStaticFooter(composedText);
        return composedText;
    }


    /**
     * Multi-line text is split so that each piece gets its own centring markers; "A\nB" becomes
     * two centred lines.
     */
    private static void processAndAdd(List<String> composedText, String content) {
        if (content.contains("\n")) {
            String[] lines = content.split("\n");
            for (String line : lines) {
                composedText.add("{C{C{" + line + "}C}C}");
            }
        } else {
            composedText.add("{C{C{" + content + "}C}C}");
        }
    }

    private void addCompanyHeader(List<String> composedText){
        List<String> headerKeys = Arrays.asList("Ime podjetja", "Naslov", "Poštna številka", "Mesto" );

        //Check for null entries
        if(companyHeaderLines != null) {
            // All four header labels must be present with non-null values, or an
            // IllegalArgumentException stops the compose.
            for (String key : headerKeys) {
                if (!companyHeaderLines.containsKey(key) || companyHeaderLines.get(key) == null) {
                    throw new IllegalArgumentException("The key '" + key + "' is missing or its value is null.");
                }
            }
        }

        processAndAdd(composedText, companyHeaderLines.get("Ime podjetja"));
        processAndAdd(composedText, companyHeaderLines.get("Naslov"));
        // The postal and city values share one centred line, joined by a single space.
        processAndAdd(composedText, companyHeaderLines.get("Poštna številka") + " " + companyHeaderLines.get("Mesto"));

        // A blank line separates the header from the body.
        composedText.add("");
    }

    private void addStaticFooter(List<String> composedText){
        List<String> footerKeys = Arrays.asList("Vrstica 1", "Vrstica 2", "Vrstica 3", "Vrstica 4", "Vrstica 5", "Vrstica 6", "Vrstica 7" );

        if(footerLines != null) {
            for (String key : footerKeys) {
                // Missing, null or empty footer entries are skipped, and the output order follows
                // this list, not the map.
                if (footerLines.containsKey(key) && footerLines.get(key) != null && !footerLines.get(key).equals("")) {
                    composedText.add("{C{C{" + footerLines.get(key) + "}C}C}");
                }
            }
        }
        composedText.add("");
        // The timestamp is taken at compose time, so the preview and the printout can differ.
        composedText.add("{C{C{" + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()) + "}C}C}");
        composedText.add("{C{C{software by: www.pos-vendor.example}C}C}");
        // Trailing blank lines end the document.
        composedText.add("");
        composedText.add("");
    }

}
