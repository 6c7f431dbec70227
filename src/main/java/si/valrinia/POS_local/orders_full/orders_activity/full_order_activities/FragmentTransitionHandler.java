/*
 * Picks the starting page of the orders ViewPager when the activity is created and forwards later
 * page selections to the activity. If the intent's "fromorders" flag is true, the pager jumps to
 * page 3 and, 200 ms later, scrolls smoothly to the requested destination page. Otherwise it opens
 * page 1 only when the persisted "NACINPLACILAVKLOPIMIZE" value is "true". The listener is added
 * after this choice, so only page changes made after it are reported to ctx.onPageSelected.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;

public class FragmentTransitionHandler {
    FullOrdersActivity ctx;
    ViewPager mainViewPager;

    public FragmentTransitionHandler(FullOrdersActivity fullOrdersActivity, ViewPager mainViewPager) {
        this.ctx = fullOrdersActivity;
        this.mainViewPager = mainViewPager;
    }

    public void onCreate_handlePossibleTransitionToOrdersActivity() {
        if(gotHereFromOrdersActivity()) {
            // When the intent has no "destinationFragment" extra, the destination defaults to page
            // 2.
            animateTransitionFromOrdersFragmentToDestination(ctx.getIntent().getIntExtra("destinationFragment", 2));
        } else {
            if(GPersistentString.Get("NACINPLACILAVKLOPIMIZE").equals("true")){
                mainViewPager.setCurrentItem(1);
            }
        }

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ctx.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void animateTransitionFromOrdersFragmentToDestination(final int destinationFragment) {
        // Page 3 is shown first so that the delayed scroll animates from it to the destination.
        mainViewPager.setCurrentItem(3);

        // Only pages 0 to 2 are valid destinations. For example, 3 or -1 shows the dialog, and
        // pressing OK calls finishAffinity on the activity.
        if(destinationFragment < 0 || destinationFragment >= 3) {
            new AlertDialog.Builder(ctx)
                    .setTitle("Fatal exception")
                    .setMessage("Fragment does not exist")
                    .setPositiveButton("OK", (dialogInterface, i) -> {
                        ctx.finishAffinity();
                    })
                    .show()
                    ;
            return;
        }

        // The handler is bound to the looper of the calling thread.
        Handler handler = new Handler();
        Runnable deferredAction = new Runnable() {
            @Override
            public void run() {
                mainViewPager.setCurrentItem(destinationFragment, true);
            }
        };
        // The scroll runs 200 ms later, after the page listener is attached, so this move is
        // reported to ctx.onPageSelected. The jump to page 3 happens before the listener exists
        // and is not reported.
        handler.postDelayed(deferredAction, 200);
    }


    /**
     * Returns false when the extra is absent.
     */
    private boolean gotHereFromOrdersActivity() {
        return ctx.getIntent().getBooleanExtra("fromorders", false);
    }


}
