/*
 * Holds the string ids of all command buttons, plus the ordered lists that choose which buttons
 * the order screen shows. getCommandButtonsBirobox returns a fixed list for one build flavor. For
 * any other flavor it copies the base list into the static working array, then adds or removes the
 * separation, scan and print buttons according to values read from GPersistentString. The setWith
 * and setWithout helpers edit that same static array, so later calls see earlier edits until the
 * next getCommandButtonsBirobox call rebuilds it from the base.
 */
package si.valrinia.POS_local.command_buttons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class SpecifiedCommandButtons {

    public static final String COMMAND_BUTTON_KOLICINA = "btnKolicina";
    public static final String COMMAND_BUTTON_CENA = "btnCena";
    public static final String COMMAND_BUTTON_COMMENT = "btnKomentar";
    public static final String COMMAND_BUTTON_IZVOZI = "btnIzvozi";
    public static final String COMMAND_BUTTON_IZBRISI = "btnBrisi";
    public static final String COMMAND_BUTTON_NOVO_NAROCILO = "btnNovoNarocilo";
    public static final String COMMAND_BUTTON_HITROST_SKENIRANJA = "btnHitrostSkeniranja";
    public static final String COMMAND_BUTTON_KUPCI = "btnKupci";
    public static final String COMMAND_BUTTON_TISKAJ = "btnTiskaj";
    public static final String COMMAND_BUTTON_SHRANI = "btnShrani";
    public static final String COMMAND_BUTTON_SCAN = "btnScan";
    public static final String COMMAND_BUTTON_CHOOSE_ARTICLE = "btnChooseArticle";
    public static final String COMMAND_BUTTON_SEPARATION = "btnLocitev";
    public static final String COMMAND_BUTTON_NAREDIRACUN = "btnNarediRacun";
    public static final String COMMAND_BUTTON_DISCOUNT = "btnDiscount";
    public static final String COMMAND_BUTTON_PREGLED = "btnPregled";
    public static final String COMMAND_BUTTON_ZOBRACUN = "btnZObracun";
    public static final String COMMAND_BUTTON_UVODNITEKST = "btnUvodniTekst";

    /**
     * Marker entry with no button; the grid turns it into an empty slot.
     */
    public static final String SPACE = "SPACE";

    static String []commandButtonsBiroboxBase = new String[]{COMMAND_BUTTON_KOLICINA,COMMAND_BUTTON_COMMENT,COMMAND_BUTTON_TISKAJ,COMMAND_BUTTON_SHRANI,COMMAND_BUTTON_IZBRISI,COMMAND_BUTTON_NOVO_NAROCILO,COMMAND_BUTTON_IZVOZI, COMMAND_BUTTON_KUPCI, COMMAND_BUTTON_CHOOSE_ARTICLE};
    /**
     * Null until the first getCommandButtonsBirobox call that takes the non-fixed path; while it
     * is null, setWithButton and setWithoutButton do nothing.
     */
    static String []commandButtonsBirobox = null;

    static String []commandButtonsTaxphone = new String[]{COMMAND_BUTTON_CHOOSE_ARTICLE, COMMAND_BUTTON_KOLICINA, COMMAND_BUTTON_KUPCI, COMMAND_BUTTON_CENA, COMMAND_BUTTON_NAREDIRACUN, COMMAND_BUTTON_DISCOUNT, COMMAND_BUTTON_IZBRISI, COMMAND_BUTTON_COMMENT, SPACE, COMMAND_BUTTON_UVODNITEKST};


    public static String[] getCommandButtonsBirobox() {
        String productVersion = BuildConfig.FLAVOR;
        // For this flavor the static array itself is returned and the working array is left as it
        // was.
        if(productVersion.contains("taxphone")) {
            return commandButtonsTaxphone;
        }
        // Copied so that the edits below never change the base array.
        commandButtonsBirobox = Arrays.copyOf(commandButtonsBiroboxBase, commandButtonsBiroboxBase.length);
        if (GPersistentString.Get("showLocitev").equals("DA"))
            setWithButton(COMMAND_BUTTON_SEPARATION);
        else
            setWithoutButton(COMMAND_BUTTON_SEPARATION);
        final String KAMERA = "kamera";
        final String KAMERAMODE = "kameramode";
        String kameraVklopljena = GPersistentString.Get(KAMERA);
        String zascanmodnaKamerica = GPersistentString.Get(KAMERAMODE);
        // The scan button is shown only when both stored values match; any other combination
        // removes it.
        if (zascanmodnaKamerica.equals("GUMB") && kameraVklopljena.equals("VKLOPI"))
            setWithButton(COMMAND_BUTTON_SCAN);
        else
            setWithoutButton(COMMAND_BUTTON_SCAN);
        final String VKLJUCITISKANJE = "vkljucitiskanje";
        String vklJucitiskanje = GPersistentString.Get(VKLJUCITISKANJE);
        if (vklJucitiskanje.equals("DA"))
            setWithButton(COMMAND_BUTTON_TISKAJ);
        else
            setWithoutButton(COMMAND_BUTTON_TISKAJ);

        return commandButtonsBirobox;
    }

    public static void setWithoutScanButton(){
        setWithoutButton(COMMAND_BUTTON_SCAN);
    }
    public static void setWithScanButton(){
        setWithButton(COMMAND_BUTTON_SCAN);
    }
    public static void setWithoutTiskaj(){
        setWithoutButton(COMMAND_BUTTON_TISKAJ);
    }

    public static void setWithTiskaj(){
        setWithButton(COMMAND_BUTTON_TISKAJ);
    }
    public static void setWithoutButton(String withoutButton){
        if (commandButtonsBirobox != null) {
            List<String> commandButtonsBiroboxLO = new ArrayList<String>(Arrays.asList(commandButtonsBirobox));
            // List.remove(Object) drops only the first match; removing an id that is absent leaves
            // the array unchanged.
            commandButtonsBiroboxLO.remove(withoutButton);
            commandButtonsBirobox = commandButtonsBiroboxLO.toArray(new String[0]);
        }
    }

    public static void setWithButton(String withButton){
        // Nothing is added when the id is already present, so repeated calls never duplicate a
        // button.
        if(commandButtonsBirobox != null && !Arrays.asList(commandButtonsBirobox).contains(withButton)) {
            List<String> commandButtonsBiroboxLO = new ArrayList<String>(Arrays.asList(commandButtonsBirobox));
            if(withButton.equals(COMMAND_BUTTON_SEPARATION)){
                // Separation goes in at index 3, or at the end when the list has fewer than three
                // entries. Applied to the nine-entry base copy it becomes the fourth entry. Every
                // other id is put first.
                int beforeIndex = Math.min(3,commandButtonsBiroboxLO.size());
                commandButtonsBiroboxLO.add(beforeIndex,withButton);
            }
            else{
                commandButtonsBiroboxLO.add(0, withButton);
            }
            commandButtonsBirobox = commandButtonsBiroboxLO.toArray(new String[0]);
        }
    }
}
