/*
 * Holds static state and helpers shared across the whole process. This includes the application
 * context and build flags set at startup, cached catalogue header rows, the logged-in operator,
 * the colour palette and rounded backgrounds, the selected buyer, table cursor construction,
 * article lookup by code, and price parsing. Nothing here is synchronized; any caller reads and
 * writes the fields directly. The buyer helpers keep four things in step: the buyer button label,
 * buyerName, buyerSetIndex and the partner on the given table cursor.
 */
package si.valrinia.POS_local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.valrinia.POS_local.command_buttons.buttons.SetBuyerButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.entry.ValriniaOperater;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.StoreOrder_TableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.StoreTableColors_TableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class GGlobals {

    public static boolean IS_PRODUCTION;

    /**
     * Assigned in BaseApp.onCreate and null until then.
     */
    public static Context APPLICATION_CONTEXT;

    /**
     * barkodaToRow reads column names from sifrantArtiklovHeaderRow, so that row must be set
     * before any lookup.
     */
    public static Row sifrantArtiklovHeaderRow;
    public static Row sifrantKupcevHeaderRow;

    public static int scaningSpeed = 3000;

    /* Prijavljeni operater */
    public static ValriniaOperater vpisaniOperater;

    public static String deviceModel = Build.MODEL;

    public static boolean useFiscallization = true;

    /**
     * These colours are parsed once when the class loads, and the drawable getters below read them
     * each time they build a drawable.
     */
    public static int BLUE = Color.parseColor("#10279E");
    public static int LIGHTBLUE = Color.parseColor("#08709E");
    public static int RED = Color.parseColor("#B90A15");
    public static int WHITESTROKE = Color.parseColor("#D1D7FA");
    public static int NEARLYWHITE = Color.parseColor("#f4f4f7");
    public static int PURPLEBADGE = Color.parseColor("#E8EBFD");

    /**
     * Each drawable getter builds a new instance on every call; corner radius and stroke width are
     * in pixels.
     */
    public static GradientDrawable getBluebuttonDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(10);
        drawable.setColor(BLUE);

        return drawable;
    }

    public static GradientDrawable getWhitebuttonDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(10);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, WHITESTROKE);

        return drawable;
    }

    public static GradientDrawable getRedbuttonDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(10);
        drawable.setColor(RED);

        return drawable;
    }

    public static GradientDrawable getTealbuttonDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(10);
        drawable.setColor(LIGHTBLUE);

        return drawable;
    }

    /**
     * Unlike the getters above, this one and the two below take colours from resources through the
     * given context and use a smaller radius of 4.
     */
    public static GradientDrawable getWhitebackBlueStroke(Context context)
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(4);
        drawable.setColor(ContextCompat.getColor(context, R.color.white));
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.tina_blue));

        return drawable;
    }

    public static GradientDrawable getPurplebackBlueStroke(Context context)
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(4);
        drawable.setColor(Color.parseColor("#D1D7FA"));
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.tina_blue));

        return drawable;
    }

    static public GradientDrawable getWhiteback(Context context)
    {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(4);
        drawable.setColor(ContextCompat.getColor(context, R.color.white));

        return drawable;
    }

    private static SetBuyerButton buyerButton;

    public static String buyerName;
    public static int buyerSetIndex = -1; //Indeks kupca v sifrantKupcev.rows, -1 ce kupec ni izbran

    public static void setBuyerButton(SetBuyerButton button)
    {
        buyerButton = button;
    }

    /**
     * Keeps at most the first four characters and appends an ellipsis: "Marketing" becomes
     * "Mark...", and "AB" becomes "AB...". setBuyerButton must have been called first, because
     * buyerButton is used without a null check.
     */
    public static void setBuyerButtonText(String text)
    {
        String resultText = text.substring(0, Math.min(text.length(), 4));
        buyerButton.setText(resultText + "...");
    }

    /**
     * Returns null when no buyer is selected; otherwise it returns the row at the stored index,
     * read from the current customer list at call time.
     */
    public static Row kupec()
    {
        if(buyerSetIndex ==-1)
        {
            return null;
        }
        else
        {
            return EntryActivity.fetchAndStoreSifrant.sifrantKupcev.rows.get(buyerSetIndex);
        }
    }

    /**
     * Clears the cursor's partner, the name, the button label and the index together, so none of
     * them is left pointing at the old buyer.
     */
    public static void SetBuyerNull(ITableCursor tableCursor)
    {
        tableCursor.setPartner(null);
        buyerName = "";
        buyerButton.setText("Partner");
        buyerSetIndex = -1;
    }

    /**
     * Column 0 of the customer row is used as the ID and column 1 as the name. The index is stored
     * both here and in the Partner, so kupec() returns the same row.
     */
    public static void SetBuyer(ITableCursor tableCursor, int kupecIndexOnRows)
    {
        Row kupecRow = EntryActivity.fetchAndStoreSifrant.sifrantKupcev.rows.get(kupecIndexOnRows);
        String IdKupca = kupecRow.columns.get(0).getValue();
        String NazivKupca = kupecRow.columns.get(1).getValue();
        buyerName = NazivKupca;
        setBuyerButtonText(NazivKupca);
        buyerSetIndex = kupecIndexOnRows;
        Partner partner = new Partner(NazivKupca, IdKupca, kupecIndexOnRows, kupecRow);
        tableCursor.setPartner(partner);
    }

    public static final String FINISH_PRINTING_EXTRA = "FINISH_PRINTING_EXTRA";
    public static final String BROADCAST_FINISH_PRINTING = "si.valrinia.printSuccessful";

    /**
     * Wraps an order cursor for the table held in GPersistentCurrentTable inside the
     * colour-tracking cursor; the overload below takes the table number directly.
     */
    public static ITableCursor tableCursorFactoryCreate() throws Exception {
        return new StoreTableColors_TableCursor(new StoreOrder_TableCursor(GPersistentCurrentTable.Get()));
    }

    public static ITableCursor tableCursorFactoryCreate(int tableNumber) throws Exception {
        return new StoreTableColors_TableCursor(new StoreOrder_TableCursor(tableNumber));
    }

    /**
     * Looks the code up first as a barcode and, if that lookup throws, again as an article code.
     * An exception from the second lookup reaches the caller.
     */
    public static Row barkodaToRow(String barkoda)
    {
        Row result;

        // Falls back to column 0 if no header is named Barkoda, and the article code search below
        // does the same.
        int barkodaColumnIndex = 0;
        for(int i=0; i<sifrantArtiklovHeaderRow.columns.size(); i++) {
            if (sifrantArtiklovHeaderRow.columns.get(i).getValue().equals("Barkoda")) {
                barkodaColumnIndex = i;
                break;
            }
        }

        //poisci barkodo v stolpcu
        try
        {
            result = new Row().getArticleByContentInColumn(EntryActivity.fetchAndStoreSifrant.sifrantArtiklovDataRows, barkoda, barkodaColumnIndex).deepCopy();
        }
        catch(Exception e)
        {
            //Ni najdeno po barkodi, probam po Sifri artikla
            int sifraArtiklaColumnIndex = 0;
            for(int i=0; i<sifrantArtiklovHeaderRow.columns.size(); i++) {
                if (sifrantArtiklovHeaderRow.columns.get(i).getValue().equals("Šifra artikla")) {
                    sifraArtiklaColumnIndex = i;
                    break;
                }
            }

            result = new Row().getArticleByContentInColumn(EntryActivity.fetchAndStoreSifrant.sifrantArtiklovDataRows, barkoda, sifraArtiklaColumnIndex).deepCopy();
        }
        return result;
    }

    public static BigDecimal parseItemPrice(String itemPriceValue)
    {
        // Quoting makes both the dot pattern and the empty replacement literal, so replaceAll
        // removes every dot instead of every character.
        String replacement = Matcher.quoteReplacement("");

        // Dots are treated as thousands separators and the comma as the decimal mark: "1.234,56"
        // becomes "1234,56", then "1234.56", giving 1234.56. A dot-decimal input such as "12.5"
        // becomes 125.
        itemPriceValue = itemPriceValue.replaceAll(Pattern.quote("."), replacement);
        itemPriceValue = itemPriceValue.replace(',', '.');

        BigDecimal result = new BigDecimal(0);

        // An empty string yields zero. Any other text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        if(!itemPriceValue.equals(""))
        {
            result = new BigDecimal(itemPriceValue);
        }

        return result;
    }
}
