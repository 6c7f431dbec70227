/*
 * Shows the fragment_second2 layout and nothing else: it reads no arguments, keeps no state, and
 * its onResume does only the base Fragment work.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import si.valrinia.POS_local.R;

public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();}

}
