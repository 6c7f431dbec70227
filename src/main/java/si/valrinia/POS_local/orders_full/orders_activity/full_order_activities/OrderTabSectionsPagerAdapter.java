/*
 * Serves a list of fragments as pager pages, where page n is the nth fragment of the list.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OrderTabSectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied: a later change to the list changes the pages, and a position
     * past its end throws.
     */
    ArrayList<Fragment> fragments;

    public OrderTabSectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // With this behaviour only the page on screen is resumed, and the other pages stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
