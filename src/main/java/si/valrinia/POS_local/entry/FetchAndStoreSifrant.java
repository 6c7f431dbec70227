/*
 * Downloads the operator list and the paged code lists (artikli, kupci) through an IDataAccessor,
 * persists the raw text, and rebuilds in-memory lists from the persisted copies. Each fetch method
 * stores the data first and then calls the matching setup method, so the setup methods can also be
 * called alone to rebuild from storage without the network. Operators come from one delimited
 * string; code list pages are JSON parsed into DllData, with page 1 supplying the header row kept
 * in GGlobals. Article setup also drops rows without a price and adds per-order columns.
 */
package si.valrinia.POS_local.entry;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllData;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class FetchAndStoreSifrant {

    final static String TAG = "FetchAndStoreSifrantLog";

    public DllData sifrantArtiklov;
    public ArrayList<Row> sifrantArtiklovDataRows;
    public DllData sifrantKupcev;
    public ArrayList<Row> sifrantKupcevDataRows;
    public ArrayList<ValriniaOperater> valriniaOperaters;

    public FetchAndStoreSifrant() {
    }

    public void fetchOperaters(IDataAccessor dataAccessor) throws Exception {
        String filename = "Users.txt";
        String file = dataAccessor.DownloadFile(filename);
        GPersistentString.Set("valrinia_operaterji", file);
        setupValriniaOperaters();
    }

    public void setupValriniaOperaters(){
        String usersCache = GPersistentString.Get("valrinia_operaterji");
        if (usersCache.equals("")) {
            throw new RuntimeException("Valrinia operaterji cache was empty!");
        }
        // Records are split on ';' and only those containing '|' are kept; each is split on '|'
        // into username, password, taxnum and an optional role. For example
        // "op1|pw|123|Admin;op2|pw|;" yields only op1, with admin true; op2 splits to two fields
        // and is skipped. The role is read only when there are exactly four fields, so any other
        // count leaves admin false.
        String[] login_data = Arrays.stream(usersCache.split(";")).filter(x -> x.contains("|")).toArray(String[]::new);
        ArrayList<ValriniaOperater> valriniaOperaters = new ArrayList<>();
        for(var logindata_i = 0; logindata_i < login_data.length; logindata_i++){
            var logindata = login_data[logindata_i].split("\\|");
            if (logindata.length<3 || logindata[2].trim().isEmpty()){ //Ignoriraj userje, ki nimajo davčne:
                continue;
            }
            ValriniaOperater operater = new ValriniaOperater();
            operater.username = logindata[0];
            operater.password = logindata[1];
            operater.taxnum = logindata[2];
            if(logindata.length == 4){
                operater.admin = logindata[3].equals("Admin");
            }
            else operater.admin = false;
            valriniaOperaters.add(operater);
        }

        // The list is replaced as a whole rather than appended to, so repeated calls do not
        // duplicate operators.
        this.valriniaOperaters = valriniaOperaters;
    }

    public void fetchSifrantAndStoreToPersistentStorage(IDataAccessor dataAccessor, String sifrantURL, String sifrant_case) throws Exception {

        String file = "";
        // The first search result is a name whose '_'-separated parts hold the current and total
        // page; e.g. "x_1_5.json" gives "5.json", parsed as 5 after cutting at the first dot.
        var results = dataAccessor.Search("", sifrantURL);
        String directory = results.get(0);
        String[] directory_split = directory.split("[_]");
        String currentPage = directory_split[1];
        String totalPages = directory_split[2];
        int totalPages_int = Integer.parseInt(totalPages.split("[.]")[0]);
        if (sifrant_case.equals("artikli")) {
            // The page count is stored before downloading so setup later reads exactly that many
            // stored pages.
            GPersistentArticlesCodeList.SetPages(totalPages_int);
        } else if (sifrant_case.equals("kupci")) {
            GPersistentBuyersCodeList.SetPages(totalPages_int);
        }

        for (int i = 1; i <= totalPages_int; i++) {
            Log.d(TAG, "Retrieving page " + i + " out of " + totalPages_int);
            // With sifrantURL "a_", page 2 of 5 is fetched as "/a_2_5.json".
            file = dataAccessor.DownloadFile("/" + sifrantURL + i + "_" + totalPages_int + ".json");
            if (sifrant_case.equals("artikli")) {
                GPersistentArticlesCodeList.Set(file, i);
            } else if (sifrant_case.equals("kupci")) {
                GPersistentBuyersCodeList.Set(file, i);
            }
        }

        if (sifrant_case.equals("artikli")){
            setupSifrantArtiklov();
        } else if (sifrant_case.equals("kupci")) {
            setupSifrantKupcev();
        }
    }

    /**
     * Page 1's DllData becomes the working list and its first row the shared header; for every
     * later page, row 0 is skipped and only the rows after it are appended.
     */
    public void setupSifrantArtiklov(){

        int totalPages_int = GPersistentArticlesCodeList.GetPages();
        for (int i = 1; i <= totalPages_int; i++) {
            String file = GPersistentArticlesCodeList.Get(i);
            DllData sifrantArtiklovPage = GsonProvider.get().fromJson(file, DllData.class);
            if (i == 1) {
                this.sifrantArtiklov = sifrantArtiklovPage;
                GGlobals.sifrantArtiklovHeaderRow = sifrantArtiklovPage.rows.get(0); //Store the header rows separately.
            } else {
                this.sifrantArtiklov.rows.addAll(sifrantArtiklovPage.rows.subList(1,sifrantArtiklovPage.rows.size()));
            }
        }

        //remove articles without price:
        ArrayList<Row> sifrantArtiklovWithPrice = new ArrayList<>();
        // Reset on each setup so the flag reflects only the latest article load.
        thereAreArticlesWithNoPrice = false;
        // A row is kept only when its Cena-prefixed column is non-blank after every '.' is
        // removed, and the stripped value is written back; e.g. "12.50" is stored as "1250", while
        // "" or "." drops the row and sets the flag.
        for(int i = 0; i<this.sifrantArtiklov.rows.size(); i++){var row = this.sifrantArtiklov.rows.get(i);
            String price = OrderListHelper.GetValue_ByColumnNamePrefix(row, GGlobals.sifrantArtiklovHeaderRow, "Cena");
            //remove what isnt a number (like .)
            price = price.replace(".", "");
            if (price != null && !price.trim().isEmpty()) {
                sifrantArtiklovWithPrice.add(row);
                OrderListHelper.SetValue_ByColumnNamePrefix(row, GGlobals.sifrantArtiklovHeaderRow, "Cena", price);
            } else {
                thereAreArticlesWithNoPrice = true;
            }
        }
         this.sifrantArtiklov.rows = sifrantArtiklovWithPrice;


        //separate the header and data rows in sifrantArtiklov:
        DllData.separateHeaderAndDataRowsInSifrantArtiklov();
        //also, add columns for individual order items:
        DllData.addQuantityColumnToSifrantArtiklov();
        DllData.addCommentColumnToSifrantArtiklov();
        DllData.addDiscountColumnToSifrantArtiklov();

    }

    /**
     * Static, so it is shared by all instances and can be read after setup without holding this
     * object.
     */
    static boolean thereAreArticlesWithNoPrice = false;

    /**
     * Merges pages the same way as for articles, but without price filtering or added columns.
     */
    public void setupSifrantKupcev(){
        int totalPages_int = GPersistentBuyersCodeList.GetPages();

        for (int i = 1; i <= totalPages_int; i++) {
            String file = GPersistentBuyersCodeList.Get(i);
            DllData sifrantKupcevPage = GsonProvider.get().fromJson(file, DllData.class);
            if (i == 1) {
                this.sifrantKupcev = sifrantKupcevPage;
                GGlobals.sifrantKupcevHeaderRow = sifrantKupcevPage.rows.get(0); //Store the header rows separately.
            } else {
                this.sifrantKupcev.rows.addAll(sifrantKupcevPage.rows.subList(1,sifrantKupcevPage.rows.size()));
            }
        }

    }

}
