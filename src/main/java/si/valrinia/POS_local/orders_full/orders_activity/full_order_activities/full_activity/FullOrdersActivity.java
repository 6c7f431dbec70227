/*
 * Runs a point-of-sale ordering screen: a five-page view pager holds a table grid, a category
 * grid, an item grid for the chosen category, an empty spacer page and the order list, with a
 * four-button footer rebuilt for each page. Grid events come in through the ElementsGrid callbacks
 * and are routed by fragment index to the table, category or item handlers. The current table and
 * the last category are kept in persistent storage, so every render reads them back. Badge counts
 * come from summing a table's order list, and the per-table name and color chosen in a long-press
 * dialog set the badge, checkmark and text colors.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import si.valrinia.POS_local.BiroboxAlertDialogPrompt;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationEvent;
import si.valrinia.POS_local.background.background_fiscalization.FiscalizationEventConsumer;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.elements_fragment.DataFactory;
import si.valrinia.POS_local.common.elements_fragment.ElementsGrid;
import si.valrinia.POS_local.common.elements_fragment.TablesFragment;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.orders_full.fragment.OrdersFragment;
import si.valrinia.POS_local.orders_full.layouts.EmptyFragment;
import si.valrinia.POS_local.orders_full.layouts.FourButtonsLayout;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.CustomViewPager;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.FragmentTransitionHandler;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.OrderTabSectionsPagerAdapter;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.TablesFragmentFactory;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class FullOrdersActivity extends AppCompatActivity implements ElementsGrid.ElementsGridEvents, FourButtonsLayout.OnFourButtonsClickListener {

    /**
     * Page indexes 0 to 2 must match the order in which renderAllFragments adds fragments to the
     * adapter list, because event routing and setCurrentItem calls compare against these values.
     */
    final static int TABLES_FRAGMENT_IDX = 0;
    final static int ITEM_TYPES_FRAGMENT_IDX = TABLES_FRAGMENT_IDX + 1;
    final static int ITEMS_FRAGMENT_IDX = ITEM_TYPES_FRAGMENT_IDX + 1;
    /**
     * Fixed view ids let overlays added to a button be found again with findViewById and removed
     * before a new one is added.
     */
    static int CHECKMARK_ID = 98327173;    //arbitrary int
    static int KOLICINA_BADGE_ID = 378109343;    //arbitrary int
    /**
     * One above the table badge id, so an item count badge never collides with a table count
     * badge.
     */
    static int ITEM_KOLICINA_BADGE_ID = KOLICINA_BADGE_ID+1;    //arbitrary int
    /**
     * Last page passed to onPageSelected; it tells whether the empty page at index 3 was reached
     * moving forward from a lower page.
     */
    int currentPage = 0;
    CustomViewPager mainViewPager;
    /**
     * Button that currently shows the checkmark; set when the persisted table's button is
     * initialised or when a table is clicked.
     */
    TableButton previousSelection;
    boolean first_time_buildGUI=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // renderAllFragments must run first because it assigns mainViewPager, which the transition
        // handler receives on the next line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_orders);

        renderAllFragments();
        new FragmentTransitionHandler(this, mainViewPager).onCreate_handlePossibleTransitionToOrdersActivity();
        // The footer matches the page chosen by getCurrentFragment: the tables page normally, or
        // the page requested by the intent when arriving from the orders screen.
        rerenderFooterButtons(getCurrentFragment());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so fiscalization events are delivered only while the
        // activity is started and the bus never holds a stopped activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the consumer is handed this activity and may touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFiscalizationEvent(FiscalizationEvent fiscalizationEvent) {
        new FiscalizationEventConsumer(this).CunsumeEvent(fiscalizationEvent);
    }

    /**
     * Builds the five pages in a fixed order: tables, categories, items, empty spacer, orders. The
     * positions in this list are the indexes used everywhere else in this class.
     */
    private void renderAllFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        Fragment tablesFragment = new TablesFragmentFactory().prepareTablesFragment();
        fragments.add(tablesFragment);
        ArrayList<Table> item_type_tables = DataFactory.getItemTypes();
        TablesFragment itemTypesFragment = prepareItemTypesFragment(item_type_tables);
        fragments.add(itemTypesFragment);
        TablesFragment barcodeFragment = prapareItemsFragment(item_type_tables);
        fragments.add(barcodeFragment);
        EmptyFragment emptyFragment = new EmptyFragment();
        fragments.add(emptyFragment);
        OrdersFragment ordersFragment = new OrdersFragment();
        fragments.add(ordersFragment);

        OrderTabSectionsPagerAdapter tabsAdapter = new OrderTabSectionsPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager = findViewById(R.id.OrdersTab_ViewPager);
        mainViewPager.setAdapter(tabsAdapter);
        // The static flag survives the activity being recreated, so the timed welcome display runs
        // once per process, not on each onCreate.
        if(!loaded) {
            loaded=true;
            ApplicationStatusDisplayer.fakeWait(this,"Dobrodošli...",5000);
        }
    }

    /**
     * Opens the item grid on the category stored last time. For example, stored "2" loads
     * DataFactory.getItems("2") and uses the name of category 2 as the title. The stored index
     * must be within the category list, or the get call throws. The last argument labels the
     * trailing separation button.
     */
    private TablesFragment prapareItemsFragment(ArrayList<Table> tables) {
        int lastSelectedItemTypeIndex = lastSelectedItemTypeIndex();
        ArrayList<Table> items = DataFactory.getItems(""+lastSelectedItemTypeIndex);
        return TablesFragment.newInstance( items,ITEMS_FRAGMENT_IDX, tables.get(lastSelectedItemTypeIndex).getName(), new HashMap<>(),0, true,15, false,"Ločitev");
    }


    private TablesFragment prepareItemTypesFragment(ArrayList<Table> item_type_tables) {
        // The stored category index is passed as the pre-selected cell, so the category grid and
        // the item grid open on the same category.
        return TablesFragment.newInstance(	item_type_tables,ITEM_TYPES_FRAGMENT_IDX, "Kategorije", new HashMap<>(),lastSelectedItemTypeIndex(), false, 15, false,"");
    }

    /**
     * An empty stored value counts as category 0. Any other value must be a decimal integer, or
     * parseInt throws NumberFormatException.
     */
    private int lastSelectedItemTypeIndex() {
        String lastSelectedItemTypeRawValue = GPersistentString.Get("ITEMTYPE");
        if(lastSelectedItemTypeRawValue.isEmpty()) {
            lastSelectedItemTypeRawValue="0";
        }
        return Integer.parseInt(lastSelectedItemTypeRawValue);
    }

    private void storeLastSelectedItemTypeIndex(int index) {
        GPersistentString.Set("ITEMTYPE",""+index);
    }

    /**
     * Clears the footer before adding a new four-button layout, so only one footer exists at a
     * time. If building it fails, the dialog's OK closes every activity in the task, since the
     * screen cannot work without these buttons.
     */
    private void rerenderFooterButtons(int currentFragment) {
        LinearLayoutCompat footerDock = findViewById(R.id.footerDock);
        footerDock.removeAllViews();
        try {
            FourButtonsLayout fourButtonsLayout = new FourButtonsLayout(this, this,currentFragment);
            footerDock.addView(fourButtonsLayout);
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to create command buttons: "+e.getMessage())
                    .setPositiveButton ("OK",(dialog,which)->finishAffinity())
                    .show();
        }
    }

    /**
     * Dispatches a tap by the index of the fragment that raised it; indexes other than 0, 1 and 2
     * are ignored.
     */
    @Override
    public void onClick(int fragment, Table table, TableButton t, int index) {
        if(fragment==TABLES_FRAGMENT_IDX)
            onTableClick(table,t);
        if(fragment==ITEM_TYPES_FRAGMENT_IDX)
            onItemTypeClick(fragment,table,t,index);
        if(fragment==ITEMS_FRAGMENT_IDX)
            onItemClick(fragment,table,t,index);

    }

    /**
     * Only the tables grid reacts to a double tap.
     */
    @Override
    public void onDoubleTap(int fragment,Table table, TableButton t, int index) {
        if(fragment==TABLES_FRAGMENT_IDX)
            onTableDoubleTap(table);
    }

    /**
     * Long press edits a table on the tables grid and removes one unit of an item on the items
     * grid; the category grid ignores it.
     */
    @Override
    public void onLongClick(int fragment,Table table, TableButton t, int index) {
        if(fragment==TABLES_FRAGMENT_IDX)
            onTableLongClick(table,t);
        if(fragment==ITEMS_FRAGMENT_IDX)
            onItemLongClick(fragment,table,t,index);
    }

    /**
     * Called as each grid button is built, so badges, colors and checkmarks are drawn from the
     * persisted state of the current table.
     */
    @Override
    public void afterInitialize(int fragment,Table table, TableButton t, int index) {
        if(fragment==ITEMS_FRAGMENT_IDX)
            itemAfterInitialize(table, t);
        if(fragment==TABLES_FRAGMENT_IDX)
            tableAfterInitialize(table, t);
    }

    /**
     * Draws one table button from persisted state: a checkmark if it is the current table, a
     * bottom badge with the table's summed count if above zero, and the custom name, background
     * and text color if saved.
     */
    private void tableAfterInitialize(Table table, TableButton tableButton) {
        //set a checkmark here, if this table is the previousSelection
        int tagetTableIdx = Integer.parseInt(table.getIndex());
        if(GPersistentCurrentTable.Get()==tagetTableIdx) {
            //render this table as pre-selected
            previousSelection = tableButton;
            overlayCheckmarkWithCorrectColor(tableButton, tagetTableIdx);
        }
        PersistentTableIdxToTableParams tableParameters = new PersistentTableIdxToTableParams();
        try {
            // The filter accepts every row, so the sum covers the whole order list of this table.
            // For example, rows with counts 2 and 1.50 give 3.50, shown as "3.5".
            BigDecimal kolicinaTable = getCurrentKolicina(Integer.parseInt(table.getIndex()), table, (tag, tbl) -> {
                return true;     //we want total amount only, so we care only if there are entries in order list for this table  (any barcode will suffice)
            });
            if(kolicinaTable.signum()>0) {
                String BadgeTextColorHex;
                // Colour -1 is the "no colour" marker from the edit dialog; it equals Color.WHITE,
                // so a white table gets a black badge and any other saved colour gets a white one.
                if(!tableParameters.Contains(table.getIndex())||tableParameters.Get(""+tagetTableIdx).getDefaultColor()==-1) {
                    BadgeTextColorHex ="#000000";
                } else {
                    BadgeTextColorHex ="#ffffff";
                }
                // Text and background get the same color; the background is drawn at alpha 75, so
                // the badge shows as a faint tint of its text color.
                overlayKolicinaBottom(tableButton, kolicinaTable.stripTrailingZeros().toPlainString(),BadgeTextColorHex,BadgeTextColorHex);
            }
        } catch (Exception e) {}

        // Saved parameters replace the grid's default name and background only for tables that
        // have been edited.
        if(tableParameters.Contains(table.getIndex())) {
            tableButton.setText(tableParameters.Get(table.getIndex()).getName());
            tableButton.setBackgroundColor(tableParameters.Get(table.getIndex()).getDefaultColor());
        }

        int TableDefaultColor = tableParameters.Get(""+tagetTableIdx).getDefaultColor();
        // Matches the badge rule: white text on a coloured table, black on an unedited or white
        // one.
        if(tableParameters.Contains(table.getIndex())&&TableDefaultColor!=-1)
        {
            tableButton.setTextColorHex("#ffffff");
        } else
        {
            tableButton.setTextColorHex("#000000");
        }
    }

    /**
     * Moves the checkmark from the previous button to the clicked one. Clicking the same table
     * removes and then re-adds its checkmark, so it stays selected. previousSelection must already
     * be set, which happens when the persisted table's button is initialised.
     */
    void onTableClick(Table table, TableButton t) {
        //remove checkmat from the previous table. If it was clicked twice, re-add the checkmark again...
        FrameLayout previousSelectionLayout = previousSelection.getOverlayLayout();
        View oldView = previousSelectionLayout.findViewById(CHECKMARK_ID);
        previousSelectionLayout.removeView(oldView);

        // store selection persistently
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));

        //add a checkmark
        overlayCheckmarkWithCorrectColor(t, Integer.parseInt(table.getIndex()));

        previousSelection = t;
    }

    /**
     * Prefills the edit dialog with the saved custom name if there is one, else with the grid's
     * own name.
     */
    void onTableLongClick(Table table, TableButton t) {
        String name = table.getName();
        PersistentTableIdxToTableParams tableParameters = new PersistentTableIdxToTableParams();
        if(tableParameters.Contains(table.getIndex())) {
            name = tableParameters.Get(table.getIndex()).getName();
        }
        editTableDialog(table,t,name);
    }

    /**
     * Saves the new name and color under the table index, then redraws the button so the new color
     * and matching badge and checkmark colors appear at once.
     */
    private void onTableLongClickFinish(Table table, TableButton t, String returned_name, int returned_color) {
        new PersistentTableIdxToTableParams().Set(table.getIndex(), new TableParams(returned_name,returned_color));

        tableAfterInitialize(table,t);    //re-apply colors, etc...
    }

    /**
     * Makes the double-tapped table current without a checkmark update, then jumps straight to the
     * order list at page 4.
     */
    void onTableDoubleTap(Table table) {
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));

        //Switch tab to orders page
        mainViewPager.setCurrentItem(4);   //orders_full
    }

    /**
     * Builds the tag android:switcher:<pager id>:<position> for the items page at fragment+1, so
     * the lookup finds the items fragment only if the adapter registers its pages under that tag
     * form. The category is stored before the switch, so a later rebuild opens on it.
     */
    void onItemTypeClick(int fragment,Table table, TableButton t, int index) {
        String newFragmentTag = "android:switcher:"+R.id.OrdersTab_ViewPager +":" + (fragment+1);    //+1 targets the items fragment
        storeLastSelectedItemTypeIndex(index);
        TablesFragment embeddedFragment = (TablesFragment)getSupportFragmentManager().findFragmentByTag(newFragmentTag);
        ArrayList<Table> items = DataFactory.getItems(""+index);
        embeddedFragment.setNewData(items,table.getName());
        mainViewPager.setCurrentItem(ITEMS_FRAGMENT_IDX);

    }

    /**
     * The separation button gets a fixed purple background and no count badge; every other item
     * shows the count already ordered for the current table, and no badge when the count is zero.
     * Errors leave the button without a badge.
     */
    private void itemAfterInitialize(Table table, TableButton t) {
        if(table.getTag().equals("LAST_BUTTON")) {
            t.setBackgroundColor(GGlobals.PURPLEBADGE);

            return;
        }

        //fill in previously entered amount (if any)
        try {
            BigDecimal kolicina = getCurrentKolicina(GPersistentCurrentTable.Get(), table, (tag,tbl)-> {
                // Matches a row when its code or its barcode, both trimmed, equals this button's
                // trimmed tag.
                return tag.equals(tbl.getTag().trim());
            });
            if(kolicina.signum()!=0)
                overlayKolicina(t, kolicina.stripTrailingZeros().toPlainString());
        } catch (Exception e) {
        }

    }

    /**
     * The separation button adds a separation row to the order list; any other item is resolved
     * from its barcode tag, added as one article, then its badge is redrawn from a fresh count of
     * the current table's list. A failure shows a toast and leaves the badge as it was.
     */
    void onItemClick(int fragment,Table table, TableButton t, int index) {
        if(table.getTag().equals("LAST_BUTTON")) {   //<LOČITEV> button clicked
            try {
                GGlobals.tableCursorFactoryCreate().addArticleOnOrderList(Row.createSeparation());
            } catch (Exception e) {
                Toast.makeText(this, "Ločitve ni bilo mogoče narediti!", Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }

        try {
            ITableCursor tc = GGlobals.tableCursorFactoryCreate();
            Row containingARow = GGlobals.barkodaToRow(table.getTag());
            tc.addArticleOnOrderList(containingARow);
            BigDecimal kolicina = getCurrentKolicina(GPersistentCurrentTable.Get(), table, (tag,tbl)-> {
                return tag.equals(tbl.getTag().trim());
            });
            // The count is read back after the insert, so the badge reflects the whole list and
            // not just a local increment; for example, three prior entries of 1 give "4".
            overlayKolicina(t, kolicina.stripTrailingZeros().toPlainString());
        } catch (Exception e) {
            Toast.makeText(this, "Artikla ni bilo mogoče dodati!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Removes one entry of this item, then recounts: a count of zero removes the badge, otherwise
     * it is redrawn with the new total.
     */
    void onItemLongClick(int fragment,Table table, TableButton t, int index) {
        try {
            ITableCursor tc = GGlobals.tableCursorFactoryCreate();
            Row containingARow = GGlobals.barkodaToRow(table.getTag());
            tc.removeArticleFromOrderList(containingARow);
            BigDecimal kolicina = getCurrentKolicina(GPersistentCurrentTable.Get(), table, (tag,tbl)-> {
                return tag.equals(tbl.getTag().trim());
            });
            if(kolicina.signum()==0)
                removeOverlayKolicina(t);
            else
                overlayKolicina(t, kolicina.stripTrailingZeros().toPlainString());
        } catch (Exception e) {
            Toast.makeText(this, "Artikla ni bilo mogoče dodati!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page 3 is an empty spacer: reaching it moving forward from a lower page forwards to the
     * order list at page 4. Pages below 4 get their own footer buttons; the order list keeps the
     * footer it already has.
     */
    public void onPageSelected(int page) {
        if (page == 3 && currentPage < 3) {
            mainViewPager.setCurrentItem(4);
        }
        currentPage = page;

        if (page < 4)    //no orders_full page, we want the original buttons
            rerenderFooterButtons(page);
    }

    @Override
    public void onFooterButtonClick(int page) {
        mainViewPager.setCurrentItem(page,true);
    }

    @Override
    public void onBackPressed()
    {
        new BiroboxAlertDialogPrompt().show(this, "Ali se želite vrniti na vpisno okno?","","","",new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Intent returnToEntryIntent = new Intent(FullOrdersActivity.this, EntryActivity.class);
                returnToEntryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(returnToEntryIntent);
                return null;
            }
        });
    }

    /**
     * Arriving from the orders screen, the intent chooses the start page and defaults to the items
     * page; any other arrival starts on tables.
     */
    private int getCurrentFragment() {
        if(gotHereFromOrdersActivity()) {
            return getIntent().getIntExtra("destinationFragment",ITEMS_FRAGMENT_IDX);
        }
        return TABLES_FRAGMENT_IDX;
    }

    private boolean gotHereFromOrdersActivity() {
        return getIntent().getBooleanExtra("fromorders",false);
    }

    /**
     * Formats a color int as #aarrggbb, alpha first, the order Color.parseColor accepts. For
     * example, 0xFFE95CCA becomes "#ffe95cca".
     */
    public String colorToHex(int color) {
        return String.format("#%02x%02x%02x%02x", (color>>24)&0xff,(color>>16)&0xff, (color>>8)&0xff, color&0xff);
    }

    /**
     * Any earlier checkmark on the button is removed first, so repeated calls never stack two. A
     * white box with a black tick is the default; a table with a saved colour other than -1 gets a
     * box in that colour and a white tick.
     */
    private void overlayCheckmarkWithCorrectColor(TableButton t, int tagetTableIdx) {
        View oldView = t.getOverlayLayout().findViewById(CHECKMARK_ID);
        if(oldView!=null)
            t.getOverlayLayout().removeView(oldView);

        String fillColor = "#ffffff";
        String checkColor = "#000000";
        PersistentTableIdxToTableParams tableParameters = new PersistentTableIdxToTableParams();
        if(tableParameters.Contains(""+tagetTableIdx)&&tableParameters.Get(""+tagetTableIdx).getDefaultColor()!=-1) {
            fillColor=colorToHex(tableParameters.Get(""+tagetTableIdx).getDefaultColor());
            checkColor="#ffffff";
        }
        overlayCheckmark(t,fillColor, checkColor);
    }

    /**
     * Adds a rounded, filled box holding a tinted tick image to the top-right corner of the
     * button's overlay frame.
     */
    private void overlayCheckmark(TableButton t, String fillColor, String checkColor) {
        LinearLayout iconLayout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        layoutParams.setMargins(1, 1, 1, 1);
        iconLayout.setLayoutParams(layoutParams);

        iconLayout.setId( View.generateViewId());
        GradientDrawable iconLayoutGradientDrawable = new GradientDrawable();
        iconLayoutGradientDrawable.setCornerRadius(10);
        iconLayoutGradientDrawable.setColor(Color.parseColor(fillColor));
        iconLayout.setBackground(iconLayoutGradientDrawable);

        ImageView icon = new ImageView(this);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(0, 0, 0, 0);
        icon.setLayoutParams(layoutParams);
        icon.setPadding(0, 0, 0, 0);

        Drawable tintedDrawable = ContextCompat.getDrawable(this, R.drawable.checkbox);  // check mark here...
        if (tintedDrawable != null) {
            // mutate gives this image its own drawable state, so the color filter does not tint
            // other places that use the same checkbox resource.
            tintedDrawable = tintedDrawable.mutate();
            tintedDrawable.setColorFilter(Color.parseColor(checkColor), PorterDuff.Mode.SRC_IN);
        }
        icon.setImageDrawable(tintedDrawable);
        iconLayout.addView(icon);

        // The fixed id replaces the generated one, so later lookups by CHECKMARK_ID find this box.
        iconLayout.setId(CHECKMARK_ID);
        t.getOverlayLayout().addView(iconLayout);
    }

    /**
     * Draws a 60 by 55 pixel count badge centred at the bottom of the table button, raised 30
     * pixels from the bottom edge.
     */
    private void overlayKolicinaBottom(TableButton tableButton, String kolicina, String badgeColor, String badgeTextColor) {
        FrameLayout selectionLayout = tableButton.getOverlayLayout();
        TextView badge = new TextView(tableButton.getContext());
        FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(60,55, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        int margin = 10;
        int bottomMargin = 30;
        badgeLayoutParams.setMargins(margin, margin, margin, bottomMargin);
        badge.setLayoutParams(badgeLayoutParams);

        badge.setText(kolicina);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(5); // <-- adjust corner radius
        bgShape.setColor(Color.parseColor(badgeColor));
        bgShape.setAlpha(75); // 0 (completely transparent) to 255 (completely opaque)
        badge.setBackground(bgShape);

        badge.setTextColor(Color.parseColor(badgeTextColor));

        badge.setId( KOLICINA_BADGE_ID);
        selectionLayout.addView(badge);
    }

    /**
     * Opens the table edit dialog with a name field prefilled with the current name and a row of
     * color swatches. Confirm passes the chosen name and color to onTableLongClickFinish; an empty
     * name field keeps the prefilled name.
     */
    private void editTableDialog(Table table, TableButton tableButton, String name) {
        String initialTableName = name;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pick_table, null);
        builder.setView(dialogView);

        TextView titleTextView = new TextView(this);
        titleTextView.setPadding(10,10,10,10);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(20);
        builder.setCustomTitle(titleTextView);

        // Set corresponding name
        TextView amountTextView = dialogView.findViewById(R.id.amount);
        amountTextView.setText(initialTableName);

        RadioGroup colorPicker = dialogView.findViewById(R.id.color_picker);
        // The first entry parses to 0xFFFFFFFF, which is -1, the same value used when no swatch is
        // picked, so choosing white and choosing nothing both save an uncoloured table.
        int[] colors = {
            Color.parseColor("#FFFFFF"),    //no color
            Color.parseColor("#E95CCA"),
            Color.parseColor("#A241EF"),
            Color.parseColor("#17AA8F"),
            Color.parseColor("#D17100"),
            Color.parseColor("#A0B718")
        };
        createColorPickerRadioButtons(colorPicker, colors);
        final AlertDialog alertDialog = builder.create();
        // Hiding the keyboard half a second after dismiss lets the dialog window finish closing
        // before the request is made.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(FullOrdersActivity.this);
                    }
                }, 500);
            }
        });
        amountTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        Button button = dialogView.findViewById(R.id.confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the selected color from the radio group
                int selectedId = colorPicker.getCheckedRadioButtonId();
                RadioButton selectedRadioButton = dialogView.findViewById(selectedId);
                // -1 stays when no swatch is checked, which later code reads as no custom colour.
                int returned_color = -1;
                if (selectedRadioButton != null) {
                    // Reads the swatch colour from layer 0 of the button background, which works
                    // only because createColorPickerRadioButtons builds each background as a
                    // LayerDrawable whose first layer is the filled ShapeDrawable.
                    LayerDrawable layerDrawable = (LayerDrawable) selectedRadioButton.getBackground();
                    ShapeDrawable shapeDrawable = (ShapeDrawable) layerDrawable.getDrawable(0);
                    returned_color = shapeDrawable.getPaint().getColor();
                }


                // Get the corresponding name
                TextView amountTextView = dialogView.findViewById(R.id.amount);
                String returned_name = initialTableName;
                if(amountTextView.getText().length()>0)
                    returned_name = amountTextView.getText().toString();

                onTableLongClickFinish(table, tableButton, returned_name, returned_color);

                alertDialog.dismiss();
            }
        });
        // Make the name text field responsive
        alertDialog.show();
        // The field takes focus and the keyboard is forced open only after show, once the dialog
        // window exists.
        amountTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Adds one radio button per colour. Each background stacks a 50-pixel filled circle under a
     * 60-pixel ring drawn with an 8-pixel stroke, and the empty StateListDrawable removes the
     * default radio circle so only the swatch shows.
     */
    private void createColorPickerRadioButtons(RadioGroup colorPicker, int[] colors) {
        colorPicker.setOrientation(LinearLayout.HORIZONTAL); // Set the orientation to HORIZONTAL

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPicker.setLayoutParams(params);

        for (int color : colors) {
            RadioButton colorButton = new RadioButton(this);
            LinearLayout.LayoutParams colorButtonParams = new LinearLayout.LayoutParams(85,85);
            colorButtonParams.setMargins(10, 10, 10, 10);
            colorButton.setLayoutParams(colorButtonParams);

            ShapeDrawable filledCircleDrawable = new ShapeDrawable(new OvalShape());
            filledCircleDrawable.getPaint().setColor(color);
            filledCircleDrawable.setIntrinsicWidth(50);
            filledCircleDrawable.setIntrinsicHeight(50);

            ShapeDrawable unfilledCircleDrawable = new ShapeDrawable(new OvalShape());

            unfilledCircleDrawable.getPaint().setColor(Color.parseColor("#EEEEEE"));
            unfilledCircleDrawable.getPaint().setStyle(Paint.Style.STROKE);

            unfilledCircleDrawable.getPaint().setStrokeWidth(8); // Adjust the stroke width as desired

            unfilledCircleDrawable.setIntrinsicWidth(60);
            unfilledCircleDrawable.setIntrinsicHeight(60);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{filledCircleDrawable, unfilledCircleDrawable});
            int insetSize = (unfilledCircleDrawable.getIntrinsicWidth() - filledCircleDrawable.getIntrinsicWidth()) / 2;
            layerDrawable.setLayerInset(1, 4, 4, 4, 4);  // Top inset size
            layerDrawable.setLayerInset(0, 3, 3, 3, 3);   // bottom inset size

            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);

            colorButton.setBackground(layerDrawable);
            StateListDrawable noBackground = new StateListDrawable();
            colorButton.setButtonDrawable(noBackground);
            colorPicker.addView(colorButton);
        }

        // On each change, every ring is reset to light grey and then the checked button's ring
        // turns black, so exactly one swatch shows a dark outline. The casts assume every child of
        // the group is one of these swatch buttons.
        colorPicker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Set the border color of each radio button based on its selection state
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton child = (RadioButton) group.getChildAt(i);
                    LayerDrawable ld = (LayerDrawable) child.getBackground();

                    ShapeDrawable sd = (ShapeDrawable) ld.getDrawable(1);
                    Paint oldStrokePaint = sd.getPaint();
                    oldStrokePaint.setColor(Color.parseColor("#EEEEEE"));

                    child.invalidate();
                }
                // Set the border color of the selected radio button
                RadioButton selectedRadioButton = group.findViewById(checkedId);
                // Ensure that the radio button exists
                if (selectedRadioButton != null) {
                    LayerDrawable ld = (LayerDrawable) selectedRadioButton.getBackground();

                    ShapeDrawable sd = (ShapeDrawable) ld.getDrawable(1);
                    Paint oldStrokePaint = sd.getPaint();
                    oldStrokePaint.setColor(Color.BLACK);

                    selectedRadioButton.invalidate();
                }

            }
        });
    }

    /**
     * When no view has focus, a new unattached view stands in only to supply a window token for
     * the hide request.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Set after the first welcome display in renderAllFragments and never reset in this class.
     */
    public static boolean loaded;

    /**
     * Sums the Količina column over rows of the given table's order list that pass the filter,
     * checking each row's code and barcode. A null list gives zero. A row too short for the
     * barcode column is matched on its code alone. Each amount must parse as a BigDecimal or the
     * method throws, which callers catch.
     */
    private BigDecimal getCurrentKolicina(int currentTableIndex, Table table, BiFunction<String,Table,Boolean> filter) throws Exception {
        ITableCursor tc = GGlobals.tableCursorFactoryCreate(currentTableIndex);
        int sifraCol = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Šifra artikla");
        int barkodaCol = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");    // a touchscreen item names a code or a barcode
        ArrayList<Row> orderList = tc.getOrderList();
        if(orderList==null)
            return BigDecimal.ZERO;
        BigDecimal kolicina = BigDecimal.ZERO;
        for(int i =0; i<tc.getOrderList().size(); i++) {
            Row row = tc.getOrderList().get(i);
            String sifra=row.columns.get(sifraCol).getValue().trim();

            String barkoda = row.columns.size() > barkodaCol ? row.columns.get(barkodaCol).getValue().trim() : "";
            if(filter.apply(sifra,table) || filter.apply(barkoda,table))
            {
                int columnId = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
                String amount = row.columns.get(columnId).getValue();
                kolicina = kolicina.add(new BigDecimal(amount));
            }
        }
        return kolicina;
    }

    /**
     * Draws the item count as a 70-pixel round badge in the top-right corner, first removing any
     * earlier item badge so repeated taps update one badge.
     */
    private void overlayKolicina(TableButton t, String kolicina) {
        FrameLayout selectionLayout = t.getOverlayLayout();
        View oldBadge = selectionLayout.findViewById(ITEM_KOLICINA_BADGE_ID);
        if(oldBadge!=null)
            selectionLayout.removeView(oldBadge);
        TextView badge = new TextView(t.getContext());
        FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(70,70, Gravity.TOP|Gravity.END);
        int margin = 10;
        badgeLayoutParams.setMargins(margin, margin, margin, margin); // 10px margin from all sides
        badge.setLayoutParams(badgeLayoutParams);

        badge.setText(""+kolicina);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(100); // <-- adjust corner radius
        bgShape.setColor(Color.parseColor("#E8EBFC"));
        badge.setBackground(bgShape);

        badge.setTextColor(Color.parseColor("#10279E"));

        badge.setId( ITEM_KOLICINA_BADGE_ID);
        selectionLayout.addView(badge);
    }

    /**
     * Removes the item count badge if present; with no badge it does nothing.
     */
    private void removeOverlayKolicina(TableButton t) {
        FrameLayout selectionLayout = t.getOverlayLayout();
        View oldBadge = selectionLayout.findViewById(ITEM_KOLICINA_BADGE_ID);
        if(oldBadge!=null)
            selectionLayout.removeView(oldBadge);
    }
}
