/*
 * Reduced orders screen that reuses the full orders layout with its footer dock hidden. It pages
 * between a tables fragment (page 0) and an orders fragment (page 1). Tapping or double-tapping a
 * table stores that table's index as the current table, while long press and afterInitialize do
 * nothing. A static flag makes the 5000 ms welcome wait appear only on the first creation of this
 * activity within the process.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.elements_fragment.ElementsGrid;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.fragment.OrdersFragment;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.CustomViewPager;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.OrderTabSectionsPagerAdapter;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.TablesFragmentFactory;

public class TrimmedOrdersActivity extends AppCompatActivity implements ElementsGrid.ElementsGridEvents {

    int currentPage = 0;
    boolean first_time_buildGUI = true;
    /**
     * Being static, the flag survives activity recreation for the life of the process, so a
     * rotation or a relaunch does not show the wait again.
     */
    public static boolean loaded = false;

    CustomViewPager mainViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_orders);
        // The footer dock belongs to the shared layout and is hidden on this screen.
        findViewById(R.id.footerDock).setVisibility(View.GONE);

        renderAllFragments();
    }

    @Override
    public void onClick(int instanceId, Table table, TableButton button, int index) {
        // The table index arrives as a string. A non-numeric value throws NumberFormatException.
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));
    }

    @Override
    public void onLongClick(int instanceId, Table table, TableButton button, int index) {

    }

    @Override
    public void onDoubleTap(int instanceId, Table table, TableButton button, int index) {
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));
    }

    @Override
    public void afterInitialize(int instanceId, Table table, TableButton button, int index) {

    }

    private void renderAllFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // List order fixes the pager positions: tables at 0 and orders at 1.
        fragments.add(new TablesFragmentFactory().prepareTablesFragment());
        fragments.add(OrdersFragment.newInstance(true));

        OrderTabSectionsPagerAdapter viewPagerAdapter = new OrderTabSectionsPagerAdapter(getSupportFragmentManager(), fragments);

        mainViewPager = findViewById(R.id.OrdersTab_ViewPager);
        mainViewPager.setAdapter(viewPagerAdapter);

        if (!loaded) {
            // The flag is set before fakeWait is called, so a second creation during the wait does
            // not start another one.
            loaded = true;
            ApplicationStatusDisplayer.fakeWait(this, "Dobrodošli...", 5000);
        }
    }
}
