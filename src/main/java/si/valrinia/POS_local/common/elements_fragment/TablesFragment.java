/*
 * Shows a titled, scrollable grid of tables with an optional status footer, and passes grid touch
 * events on to its host activity. newInstance packs every setting into the arguments bundle,
 * onCreate unpacks it into fields, and onCreateView finds the title, scroll and dock views before
 * calling rerender, which rebuilds title, grid and footer from those fields. setNewData and
 * updateColors write new values into the arguments as well as the fields and then rerender, so
 * they need the view to exist. Grid events arrive through the ElementsGridEvents methods, go first
 * to the host callback set in onAttach, then record the selected index and rebuild only the
 * footer.
 */
package si.valrinia.POS_local.common.elements_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.pojos.ColorCombination;
import si.valrinia.POS_local.common.elements_fragment.pojos.HashMapParcel;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.orders_full.fiscalization.FiscalizationActivity;
import si.valrinia.POS_local.orders_full.layouts.OrderStatusBar;

/**
 * Registers itself as the listener of each ElementsGrid it builds, so it sits between the grid and
 * the host callback.
 */
public class TablesFragment extends Fragment implements ElementsGrid.ElementsGridEvents {

    int instanceId;
    String title;
    ArrayList<Table> data;
    ElementsGrid.ElementsGridEvents callback;
    ScrollView scrollView;
    LinearLayout dock;
    /**
     * Index of the element named in the latest grid touch event; starts from the selectedIdx
     * argument.
     */
    int currentSelectedElementIndex;
    /**
     * Kept in the arguments through HashMapParcel, because putParcelable needs a Parcelable and a
     * HashMap is not one.
     */
    HashMap<Integer, ColorCombination> colors;
    int fontSize;
    LinearLayout footerLayout;
    boolean appendFooter;
    boolean renderLastButton;
    String lastButtonText;
    LinearLayout titleLayout;
    /**
     * Stores every setting in a Bundle rather than only in fields, so the values survive when
     * Android recreates the fragment from its arguments.
     */
    public static TablesFragment newInstance(ArrayList<Table> tables, int instanceId, String title, HashMap<Integer, ColorCombination> colors, int currentSelected, boolean appendFooter, int fontSize, boolean renderLastButton, String lastButtonText) {
        TablesFragment fragment = new TablesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", tables);
        args.putInt("instanceId", instanceId);
        args.putString("title", title);
        args.putParcelable("colors", new HashMapParcel<>(colors));
        args.putInt("selectedIdx", currentSelected);
        args.putBoolean("appendFooter", appendFooter);
        args.putInt("fontSize", fontSize);
        args.putBoolean("renderLastButton", renderLastButton);
        args.putString("lastButtonText", lastButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rewrites data and title in the arguments as well as the fields, so a later recreation shows
     * the new list instead of the one given to newInstance. getArguments() must be non-null, as it
     * is for a fragment made by newInstance. The view must already exist, because rerender writes
     * into the title, scroll and dock views.
     */
    public void setNewData(ArrayList<Table> data, String title) {
        Bundle args = getArguments();
        args.putParcelableArrayList("data", data);
        args.putString("title", title);
        setArguments(args);
        this.data = data;
        this.title = title;
        rerender();

    }

    /**
     * Same pattern as setNewData, for the colors map; title, grid and footer are all rebuilt.
     */
    public void updateColors(HashMap<Integer, ColorCombination> colors) {
        Bundle args = getArguments();
        args.putParcelable("colors", new HashMapParcel<>(colors));
        setArguments(args);
        this.colors = colors;
        rerender();
    }

    @Override
    public void onClick(int instanceId, Table tab, TableButton cmdbtn, int currentSelected) {
        callback.onClick(instanceId, tab, cmdbtn, currentSelected);
        this.currentSelectedElementIndex = currentSelected;
        rerenderFooter();
    }

    @Override
    public void onDoubleTap(int instanceId, Table tab, TableButton cmdbtn, int currentSelected) {
        callback.onDoubleTap(instanceId, tab, cmdbtn, currentSelected);
        this.currentSelectedElementIndex = currentSelected;
        rerenderFooter();
    }

    @Override
    public void onLongClick(int instanceId, Table tab, TableButton cmdbtn, int currentSelected) {
        callback.onLongClick(instanceId, tab, cmdbtn, currentSelected);
        this.currentSelectedElementIndex = currentSelected;
        rerenderFooter();
    }

    @Override
    public void afterInitialize(int instanceId, Table tab, TableButton cmdbtn, int currentSelected) {
        callback.afterInitialize(instanceId, tab, cmdbtn, currentSelected);
   }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Check if the parent activity implements the callback
        try {
            callback = (ElementsGrid.ElementsGridEvents) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MyCallback");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            data = getArguments().getParcelableArrayList("data");
            instanceId = getArguments().getInt("instanceId");
            currentSelectedElementIndex = getArguments().getInt("selectedIdx");
            HashMapParcel<Integer, ColorCombination> colorParcel = getArguments().getParcelable("colors");
            appendFooter = getArguments().getBoolean("appendFooter");
            colors = colorParcel.getHashMap();
            fontSize = getArguments().getInt("fontSize");
            renderLastButton = getArguments().getBoolean("renderLastButton");
            lastButtonText = getArguments().getString("lastButtonText");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The three containers are looked up before rerender, because each rerender step writes
        // into one of them.
        View fragmentView = inflater.inflate(R.layout.fragment_first, container, false);
        dock = fragmentView.findViewById(R.id.tableFragmentRoot);
        scrollView = fragmentView.findViewById(R.id.OrdersTab_Tables_ScrollView);
        titleLayout = fragmentView.findViewById(R.id.title);
        rerender();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RESUMED!!!", "HELLO");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    void rerender() {
        rerenderTitle();
        rerenderScrollView();
        rerenderFooter();
    }

    /**
     * Does nothing unless appendFooter was set. Otherwise the previous footer is taken out of the
     * dock first, so repeated touch events do not stack footers; on the first call footerLayout is
     * still null. A new OrderStatusBar is then built and appended at the end of the dock. If that
     * fails, an error dialog is shown and the dock is left without a footer.
     */
    private void rerenderFooter() {
        if (appendFooter) {
            try{
                dock.removeViewInLayout(footerLayout);
            } catch (Exception e) {

            }
            try {
                OrderStatusBar footer = new OrderStatusBar();
                footerLayout = footer.create(getContext(), 150);
                dock.addView(footerLayout);
            } catch (Exception e) {
                Utility.showErrorDialog(getContext(), "Vrstice s stanjem seznama ni bilo mogoče prikazati.", e);
            }
        }
    }
    private int spToPx(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Clears the title container and adds one centered bold TextView at 16 sp that fills it, so
     * repeated calls replace the title rather than add another.
     */
    private void rerenderTitle() {
        this.titleLayout.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(this.title);
        Typeface font = Typeface.create("inter", Typeface.BOLD);
        title.setTypeface(font);
        title.setTextColor(Color.parseColor("#13182F"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        title.setLayoutParams(params);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        this.titleLayout.addView(title);
    }

    /**
     * Drops the old grid and builds a new ElementsGrid from the current data and settings. A
     * ScrollView holds a single child, so the removal must come first.
     */
    void rerenderScrollView() {
        this.scrollView.removeAllViews();
        // Seven columns in landscape and three otherwise, which includes square or undefined
        // orientation.
        int numColumns = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 7 : 3;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The full display width in pixels is passed to the grid, not the width of the scroll
        // view.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        ElementsGrid eGrid = new ElementsGrid(getContext(), instanceId, this, data, numColumns, screenWidth, fontSize, renderLastButton, lastButtonText);
        eGrid.render();
        this.scrollView.addView(eGrid);
    }

    /**
     * Shows a cancelable dialog whose list holds the single entry Fiskalizacija; choosing it
     * starts FiscalizationActivity.
     */
    public void openOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View optionsView = getLayoutInflater().inflate(R.layout.alert_dialog_options, null);

        ListView listView = optionsView.findViewById(R.id.list_view_navigation);
        NavigationListAdapter adapter = new NavigationListAdapter(new String[] { "Fiskalizacija" }, getContext());
        listView.setAdapter(adapter);

        builder.setView(optionsView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Backs the dialog list with a plain string array; each item id equals its position.
     */
    private class NavigationListAdapter extends BaseAdapter {
        String[] items;
        Context ctx;

        public NavigationListAdapter(String[] items, Context ctx) {
            this.items = items;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a new centered TextView with 20 sp text and 10 px padding on every side.
            TextView tv = new TextView(ctx);
            tv.setText(items[position]);
            tv.setPadding(10, 10, 10, 10);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTextSize(20);

            // The target is the same for every row: whatever its position, a tap opens
            // FiscalizationActivity through the fragment's startActivity.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), FiscalizationActivity.class);
                    startActivity(intent);
                }
            });

            return tv;
        }
    }
}
