/*
 * A ViewPager that only passes the context and XML attributes to its parent, through the
 * constructor that layout inflation uses.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
