package si.valrinia.POS_local.orders_full.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

/**
 * Page whose only job is to open OrdersActivity whenever it becomes the shown page. It never shows
 * content of its own.
 */
public class OrdersFragment extends Fragment {
    boolean isTrimmed = false;
    boolean opened = false;    // OrdersActivity opened since this page was last shown

    public static OrdersFragment newInstance(boolean isTrimmed) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putBoolean("istrimmed", isTrimmed);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key also yields false, so the two branches agree.
            isTrimmed = getArguments().getBoolean("istrimmed");
        } else
            isTrimmed = false;

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second2, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Launch only on a fresh arrival at this page. After returning from OrdersActivity, opened
        // is still true and nothing relaunches.
        if (!opened) onVisibleToUser();
        opened = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        opened = isMenuVisible();    // still the shown page: only the host paused, its return opens nothing
    }



    private void onVisibleToUser() {
        // This gets called when the fragment becomes the page shown to the user
        Intent intent = new Intent(getContext(), OrdersActivity.class);

        // Pass the trimmed flag on to the activity
        intent.putExtra("istrimmed", isTrimmed);

        // Start the Activity
        startActivity(intent);

        ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
}
