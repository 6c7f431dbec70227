/*
 * Shows a code list as a paged, searchable table and reports the chosen row to an
 * OnSelectedCallback. Row 0 of originals is a header: it is passed separately to
 * CodeListResultsDisplayer and is skipped by search and by the first unfiltered page. A subclass
 * sets originals, columns and onItemSelected, then calls init, appendFooter and finishInit. The
 * search and page buttons update searchResult and current_page and call loadSifrantAsync, which
 * builds the table on a worker thread and swaps it in on the UI thread; a clicked row is mapped
 * back to its index in originals.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;

public class SifrantActivity extends AppCompatActivity{

    public ArrayList<Integer> columns;

    /**
     * Holds the header row at index 0 and must be set before finishInit, because every load reads
     * originals.get(0).
     */
    public ArrayList<Row> originals;

    /**
     * Either originals itself, header included, when the query is empty, or only the matching
     * rows, whose indices in originals are kept in searchResultIndices.
     */
    protected ArrayList<Row> searchResult;

    /**
     * Identity token of the latest load: a finished build is shown only while its list is still
     * this object.
     */
    ArrayList<Row> renderedRows;

    LinearLayout prevButton;
    LinearLayout nextButton;
    Button searchButton;
    LinearLayout itemsViews;
    EditText searchText;

    /**
     * Matches case-insensitively by substring against every column of each non-header row, and
     * adds a row once, at its first hit. An empty query restores the unfiltered list and nulls
     * searchResultIndices, which the index math below uses to tell the two modes apart.
     */
    public void onSearchButtonPressed(){
        String search = this.searchText.getText().toString();
        current_page = 0;
        if ( searchResult!=null )
        {
            searchResult = null;
        }
        if ( searchResultIndices!=null)
        {
            searchResultIndices = null;
        }

        searchResult = new ArrayList<Row>();
        searchResultIndices = new ArrayList<Integer>();

        if ( search.equals("") )
        {
            searchResult = originals;
            searchResultIndices = null;
        }
        else
        {
            for ( int i=1; i<originals.size(); i++ )
            {
                Row rowi = originals.get(i);
                for ( Column ci : rowi.columns)
                {
                    if ( ci.value.toLowerCase().contains( search.toLowerCase() ) )
                    {
                        searchResult.add(rowi);
                        searchResultIndices.add(i);
                        break;
                    }
                }

            }

        }
        loadSifrantAsync();
    }

    int results_per_page = 30;
    /**
     * Null when unfiltered; otherwise holds, for each searchResult position, the row's index in
     * originals.
     */
    ArrayList<Integer> searchResultIndices;
    int current_page = 0;
    /**
     * Moves on only while the next page starts at or before the end of searchResult: with 45
     * results, page 0 goes to page 1 (30 ≤ 45) but page 1 stays (60 > 45).
     */
    public void onNextPagePressed(){
        if ( (current_page+1)*results_per_page > searchResult.size() )
        {
            return;
        }
        this.current_page++;
        loadSifrantAsync();
    }
    public void onPreviousPagePressed(){
        if ( current_page==0 )
        {
            return;
        }
        this.current_page--;
        loadSifrantAsync();
    }
    public OnSelectedCallback onItemSelected;

    HorizontalScrollView horizontalScrollView;

    protected void loadSifrantAsync(){
        final ArrayList<Row> rows = this.renderedRows = new ArrayList<Row>();    // this load's page; a later load replaces it
        int pagelidx = this.pagelidx();
        // On the unfiltered first page the slice starts at 1 to drop the header, so page 0 shows
        // originals 1 to 29 and page 1 shows 30 to 59.
        int p = (this.searchResultIndices==null && this.current_page==0) ? 1 : pagelidx;
        rows.addAll( this.searchResult.subList(
                p,
                this.pageridx() ));
        // fillTable runs on this worker thread; the UI thread then installs the view and closes
        // the progress dialog opened in finishInit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CodeListResultsDisplayer myDisp = new CodeListResultsDisplayer(false,
                        SifrantActivity.this,
                        new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {

                                SifrantActivity.this.onArticleSelected();
                                return 0;
                            }
                        });

                HorizontalScrollView table = myDisp.fillTable(rows, originals.get(0), columns);
                table.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                SifrantActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != renderedRows) return;    // a later page or search is what the screen shows
                        horizontalScrollView = table;
                        itemsViews.removeAllViews();
                        itemsViews.addView(horizontalScrollView);

                        ApplicationStatusDisplayer.progressClose();
                    }
                });

            }
        }).start();
    }

    /**
     * Maps the selected row of the shown page to an index in originals. renderedIdxToSearchIdx
     * adds the page offset and the skipped header, then searchResultIndices translates the result
     * when a filter is active. Unfiltered, page 2 row 4 gives 64, and page 0 row 0 gives 1.
     */
    public void onArticleSelected(){
        int orderRidx = this.getSelectedOrderIndex();
        int ridx = this.renderedIdxToSearchIdx(orderRidx);
        if ( this.searchResultIndices!=null )
        {
            ridx = this.searchResultIndices.get(ridx);
        }
        if ( ridx == 0 )
        {
            // row 0 is the header row
            ridx = ridx+1;
        }
        this.onItemSelected.onSelected(ridx);
    }

    /**
     * Must run before appendFooter and finishInit, which look up views in this layout.
     */
    public void init(){
        this.setContentView(R.layout.activity_article);
    }

    protected void appendFooter(){
        LinearLayout rootModifyFooter = this.findViewById(R.id.Items_table_buyers_root);
        View view = getLayoutInflater().inflate(R.layout.layout_backfwdnav,
                rootModifyFooter, false);
        rootModifyFooter.addView(view);
    }
    /**
     * searchResult must point at originals before the first load, which slices it.
     */
    protected void finishInit(){
        parseGui();
        ApplicationStatusDisplayer.progressOpen(this, "Prosimo počakajte...", "Nalagam");
        this.searchResult = this.originals;
        loadSifrantAsync();
    }

    /**
     * Fetches and stores the named code list on a new thread and runs onSuccess on that same
     * thread, so callers must post UI work themselves. A null data accessor or any exception ends
     * the thread without calling onSuccess.
     */
    protected void backgroundRefresh(String account_prefix,
                                     String sifrant_type,
                                     Runnable onSuccess){
        new Thread(() -> {
            try {

                IDataAccessor da  = DataAccessorSingleton.getInstance();
                if ( da==null ) return;
                EntryActivity.fetchAndStoreSifrant.fetchSifrantAndStoreToPersistentStorage(da,
                        account_prefix, sifrant_type);

                onSuccess.run();

            }catch (Exception ex)
            {

            }
        }).start();
    }

    private int pagelidx(){
        return this.current_page*this.results_per_page;
    }
    private int pageridx(){
        return Math.min( (this.current_page+1)*this.results_per_page,
                this.searchResult.size());
    }
    private int renderedIdxToSearchIdx(int ridx){
        int ret =  this.current_page*this.results_per_page+ridx;
        if ( (this.searchResultIndices==null) && ( this.current_page==0) )
        {
            ret = ret+1;
        }
        return ret;
    }

    /**
     * Returns -1 if any step throws, for example before the first table is shown.
     */
    public int getSelectedOrderIndex(){
        try {
            return this.getRenderedOrdersTable().getSelectedRowIndex();
        }catch (Exception ex)
        {

        }
        return -1;
    }

    /**
     * Walks the view built by fillTable: the outer DllTable's child 1 is a ScrollView, and that
     * ScrollView's first child is the DllTable of data rows.
     */
    private DllTable getRenderedOrdersTable(){
        DllTable t1 =  ((DllTable)this.horizontalScrollView.getChildAt(0));
        ScrollView sv = (ScrollView)t1.getChildAt(1);
        return (DllTable) sv.getChildAt(0);
    }



    private void parseGui(){

        this.itemsViews = findViewById(R.id.Items_table_buyers);

        // parsing static layout:
        this.searchButton = findViewById(R.id.btnArtikelSearch);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SifrantActivity.this.onSearchButtonPressed();
            }
        });

        this.nextButton = findViewById(R.id.btnArticlesNaprej);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextPagePressed();
            }
        });

        this.prevButton = findViewById(R.id.btnArticlesNazaj);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousPagePressed();
            }
        });

        this.searchText = findViewById(R.id.etArtikelSearch);

        LinearLayout back = findViewById(R.id.sifrantBackButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SifrantActivity.this.onBackPressed();
            }
        });

    }

}
