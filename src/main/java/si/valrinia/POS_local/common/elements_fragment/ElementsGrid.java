/*
 * Lays out a list of Table entries as a grid of TableButton views: a vertical LinearLayout of
 * horizontal rows, each holding up to columnCount cells. render places one button per entry and
 * wraps rows using the shared currentColumnIndex counter. It then pads the final row with
 * invisible blanks and adds a last button, which is visible and clickable only when
 * useSeparateLastButton is set. Taps, double taps and long presses pass through a GestureDetector
 * to the ElementsGridEvents handler, along with instanceId and the entry's index. Any exception
 * the handler throws is shown in an error dialog.
 */
package si.valrinia.POS_local.common.elements_fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.error_handling.Utility;

public class ElementsGrid extends LinearLayout
{
    /**
     * Column that the next button goes into within the current row. moveToNextRow resets it to 0,
     * and finishTable uses it to count the padding cells still needed.
     */
    int currentColumnIndex = 0;
    private final Context context;
    private final ArrayList<Table> tables;
    private final int columnCount;
    private int pxScreenWidth;
    private int instanceId;
    int elementHeight;
    int elementMargin;
    boolean useSeparateLastButton;
    String lastButtonText;
    int fontSize;


    private ElementsGridEvents onElementClicked;

    private boolean trackSelection;

    public ElementsGrid(Context context, int instanceId, ElementsGridEvents onElementClicked, ArrayList<Table> tables, int columnCount, int pxScreenWidth, int fontSize, boolean useSeparateLastButton, String lastButtonText) {
        super(context);

        this.lastButtonText = lastButtonText;
        this.useSeparateLastButton = useSeparateLastButton;
        this.fontSize = fontSize;
        this.context = context;
        this.tables = tables;
        this.columnCount = columnCount;
        this.pxScreenWidth = pxScreenWidth;
        this.instanceId = instanceId;
        // Row height in pixels. For example, 1080 px over 4 columns gives 270 px rows; integer
        // division drops any remainder.
        elementHeight = pxScreenWidth / columnCount;
        elementMargin = 14;
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Side margins of 14 × 1.3 = 18.2, truncated to 18 px.
        params.setMargins((int)(elementMargin * 1.3), 0, (int)(elementMargin * 1.3), 0);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);

        this.onElementClicked = onElementClicked;
    }

    /**
     * Wraps the handler call so a failure shows an error dialog instead of escaping the touch
     * handling. The double-tap and long-press wrappers below do the same.
     */
    private void onTableClick(Table table, TableButton button, int index) {
        try {
            onElementClicked.onClick(instanceId, table, button, index);
        } catch (Exception e) { Utility.showErrorDialog(context, "Dejanja ni bilo mogoče izvesti.", e); }
    }

    private void onTableDoubleTap(Table table, TableButton button, int index) {
        try {
            onElementClicked.onDoubleTap(instanceId, table, button, index);
        } catch (Exception e) { Utility.showErrorDialog(context, "Dejanja ni bilo mogoče izvesti.", e); }
    }

    private void onTableLongClick(Table table, TableButton button, int index) {
        try {
            onElementClicked.onLongClick(instanceId, table, button, index);
        } catch (Exception e) { Utility.showErrorDialog(context, "Dejanja ni bilo mogoče izvesti.", e); }
    }

    /**
     * Runs for each button before it is added to its row, so the handler can adjust the button
     * before it is displayed.
     */
    private void afterInitialize(Table table, TableButton button, int index) {
        try {
            onElementClicked.afterInitialize(instanceId, table, button, index);
        } catch (Exception e) { Utility.showErrorDialog(context, "Gumba ni bilo mogoče pripraviti.", e); }

    }


    /**
     * Builds a listener that opens a dialog containing a numeric text field.
     */
    private View.OnClickListener createLastTableOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTableNumberPicker();
            }
            private void openTableNumberPicker(){
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                TextView textView = new TextView(getContext());
                textView.setText("GAY");
                textView.setPadding(10, 10, 10, 10);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(20);
                alertDialog.setCustomTitle(textView);

                EditText numberPicker = new EditText(getContext());
                numberPicker.setGravity(Gravity.CENTER);
                numberPicker.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                numberPicker.setInputType(InputType.TYPE_CLASS_NUMBER);
                // A visible soft input state opens the keyboard as soon as the dialog shows,
                // without the user tapping the field.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.setView(numberPicker);
                numberPicker.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {


                        // Enter from a hardware keyboard arrives with a key event, while the
                        // on-screen Done action arrives with IME_ACTION_DONE and often a null
                        // event, so both cases are checked.
                        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE))
                        {
                            alertDialog.hide();
                            try {
                                // The handler receives a null table and button with index 0; the
                                // typed number is not passed on.
                                onElementClicked.onClick(instanceId, null, null, 0);
                            } catch (Exception e) {

                            }
                        }
                        return false;
                    }
                });
                alertDialog.show();
            }
        };
    }


    /**
     * Each call starts a fresh row and appends to any rows already in the layout.
     */
    public void render()
    {
        LinearLayout currentRowLinearLayout = moveToNextRow();

        fillGridWithElements(tables, currentRowLinearLayout);
    }

    private void fillGridWithElements(ArrayList<Table> tables, LinearLayout currentRowLinearLayout)
    {
        int index = -1;
        for (final Table table : tables)
        {
            index++;

            addNextButton(currentRowLinearLayout, table, index);

            currentColumnIndex++;

            if (currentColumnIndex >= columnCount && (index < tables.size() - 1 || useSeparateLastButton)) {    // no empty row after a full last one
                currentRowLinearLayout = moveToNextRow();
            }
            // The last entry hands its row to finishTable. With an empty list the loop never runs,
            // so only the empty first row remains and no last button is added.
            if (index == tables.size() - 1) {
                finishTable(currentRowLinearLayout);
                break;
            }


        }
    }

    /**
     * Worked case with 5 entries in 4 columns: the fifth entry opens row two at column 1, two
     * blanks bring the column to 3, and the last button fills the fourth cell. With 4 entries and
     * no separate button, the row is full at 4, so neither blanks nor the button are added. With a
     * separate button, a new row is opened instead, three blanks fill columns 0 to 2, and the
     * button takes column 3.
     */
    private void finishTable(LinearLayout currentRowLinearLayout) {
        // Masking keeps the low 24 bits and drops alpha, so 0xFF123456 becomes "#123456". This
        // entry carries "LAST_BUTTON" in two fields and reports index -1 to the handler.
        Table table = new Table(String.format("#%06X", (0xFFFFFF & GGlobals.PURPLEBADGE)), lastButtonText, "#000000", "", "LAST_BUTTON", "LAST_BUTTON",null);
        TableButton button = new TableButton(getContext(), table, elementHeight, elementMargin, fontSize);
        if (useSeparateLastButton)
        {
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTableClick(table, button, -1);
                }
            });
            afterInitialize(table, button, -1);

        }

        while (currentColumnIndex < columnCount-1)
        {
            currentRowLinearLayout.addView(createBlankTableButton());
            currentColumnIndex++;
        }



        // INVISIBLE still takes layout space, so even without a separate last button it occupies
        // the final cell.
        button.setVisibility(useSeparateLastButton ? VISIBLE : INVISIBLE);
        if (currentColumnIndex < columnCount) currentRowLinearLayout.addView(button);

    }

    private LinearLayout moveToNextRow()
    {
        LinearLayout currentRowLinearLayout = new LinearLayout(getContext());
        currentRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, elementHeight);
        currentRowLinearLayout.setLayoutParams(params);
        currentColumnIndex = 0;
        addView(currentRowLinearLayout);

        return currentRowLinearLayout;
    }

    private void addNextButton(LinearLayout currentRowLinearLayout, Table table, int index)
    {
        // Writes the entry's position into the Table itself, so rendering changes the objects it
        // was given.
        table.setIndex(index);
        final TableButton nextButton = new TableButton(getContext(), table, elementHeight, elementMargin,fontSize);
        GestureDetector gestureDetector = getGestureDetector(table, index, nextButton);
        nextButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch goes to the detector and is consumed here, so the button's own click
                // handling never runs.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        afterInitialize(table, nextButton, index);
        currentRowLinearLayout.addView(nextButton);
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap, so a
     * double tap raises onDoubleTap without an extra single click.
     */
    private GestureDetector getGestureDetector(final Table table, final int index, final TableButton nextButton) {
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onTableDoubleTap(table, nextButton, index);
                return super.onDoubleTap(e);
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                onTableClick(table, nextButton, index);
                return super.onSingleTapConfirmed(e);
            }
            @Override
            public void onLongPress(MotionEvent e) {
                onTableLongClick(table, nextButton, index);
                super.onLongPress(e);
            }
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }


    /**
     * Reuses the first entry's data for an invisible spacer with font size 0. Only finishTable
     * calls this, and it runs only for a non-empty list, so get(0) always finds an element.
     */
    private TableButton createBlankTableButton() {
        Table table = tables.get(0);
        TableButton button = new TableButton(context, table, elementHeight, elementMargin, 0);
        button.setVisibility(INVISIBLE);
        return button;
    }

    /**
     * Each callback receives the grid's instanceId, so one handler can serve several grids. The
     * index is the entry's position, or -1 for the last button.
     */
    public interface ElementsGridEvents
    {
        public void onClick(int instanceId, Table table, TableButton button, int index);
        public void onLongClick(int instanceId, Table table, TableButton button, int index);
        public void afterInitialize(int instanceId, Table table, TableButton button, int index);
        public void onDoubleTap(int instanceId, Table table, TableButton button, int index);
    }

}
