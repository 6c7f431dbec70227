/*
 * Text view for one table cell, built from a Column. It keeps the text and the unselected colours,
 * then styles itself by column type: Header, Normal or Sum. When it first gets a positive width,
 * it measures its text and records whether it overflows and by how many cell widths. DllTable
 * reads those values after the first draw to widen the cell into empty neighbours. changeSelected
 * either applies a highlight background or restores the colours from the Column.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;

public class DllTableCell extends AppCompatTextView {
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER = "center";
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT = "right";
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_LEFT = "left";
    static final String TEXTVIEW_TYPE_HEADER = "Header";
    static final String TEXTVIEW_TYPE_NORMAL = "Normal";
    static final String TEXTVIEW_TYPE_SUM = "Sum";
    private final String unselectedForegroundColor;
    private final String unselectedBackgroundColor;
    /**
     * Set only when a styling method sees type Normal; DllTableRowRenderer.isNormalRow requires it
     * on every cell of a row.
     */
    boolean isNormalCell = false;
    /**
     * Copy of the column value, used for measuring and returned by getText.
     */
    private String text;
    private int numberOfCellsToOverflow;
    /**
     * Records the first positive overflow result so later size changes do not recompute it.
     */
    private boolean overflowedOnce;
    /**
     * Set by DllTable once this cell has been widened or shrunk to zero.
     */
    private boolean overflowHandled;
    private boolean textOverflows;
    private Context context;
    private String type;

    public DllTableCell(Context context, Column columnData) {
        super(context);
        this.context = context;
        overflowedOnce = false;
        overflowHandled = false;
        this.text = columnData.value;
        this.setText(columnData.value);
        this.unselectedForegroundColor = columnData.foregroundColor;
        this.unselectedBackgroundColor = columnData.backgroundColor;
        this.type = columnData.type;
        // Text size is 18 in scaled pixels, and the overflow measurement reads this size back.
        setTextSize(18);

        setTextviewHorizontalAlignment(columnData.horizontalAlignment);
        // The foreground step must run first because it replaces a null type with Normal; the
        // background switch needs that, since switching on a null String throws
        // NullPointerException.
        setTextviewForegroundColor(columnData.foregroundColor);
        setTextviewBackgroundColor(columnData.backgroundColor);
        setPadding(5, 5, 5, 5);
    }

    private void setTextviewHorizontalAlignment(String horizontalAlignment) {
        if (horizontalAlignment != null && !horizontalAlignment.equals(""))
            switch (horizontalAlignment) {
                case TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER:
                    this.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    break;
                case TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT:
                    this.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
                    break;
                case TEXTVIEW_HORIZONTAL_ALIGNMENT_LEFT:
                    this.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                    break;
            }
    }


    private void setTextviewForegroundColor(String color) {
        if (type == null)
            type = TEXTVIEW_TYPE_NORMAL;
        switch (type) {
            case TEXTVIEW_TYPE_HEADER:
                // Header text is white whatever colour the Column gives.
                this.setTextColor(Color.WHITE);
                break;
            case TEXTVIEW_TYPE_NORMAL:
                if (!isNormalCell) {
                    this.isNormalCell = true;
                }
                if (color != null && !color.equals("")) this.setTextColor(Color.parseColor(color));
                break;
            case TEXTVIEW_TYPE_SUM:
                if (color != null && !color.equals("")) this.setTextColor(Color.parseColor(color));
                break;
        }
    }

    private void setTextviewBackgroundColor(String color) {
        // A null or empty colour leaves the current background unchanged for every type, Header
        // and Sum included.
        if (color == null || color.equals("")) return;
        GradientDrawable background = new GradientDrawable();
        switch (type) {
            case TEXTVIEW_TYPE_HEADER:
                // Header cells use the app's resource colour and ignore the supplied value, though
                // the value must still be non-empty to get here.
                background.setColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
                break;
            case TEXTVIEW_TYPE_NORMAL:
                if (!isNormalCell) {
                    this.isNormalCell = true;
                }
                background.setColor(Color.parseColor(color));
                break;
            case TEXTVIEW_TYPE_SUM:
                background.setColor(Color.parseColor("#E3F2FD"));
                break;

        }
        this.setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measures only on the first positive width and only if DllTable has not handled this cell
        // yet; once textOverflows is true it stays set.
        if (!overflowedOnce && !getOverflowHandled() && w > 0) {
            textOverflows = getTextOverflow(w);
            if (textOverflows) overflowedOnce = true;
        }
    }

    private boolean getTextOverflow(int onSizeChangeWidth) {
        TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(this.getTextSize());
        textPaint.setTextScaleX(this.getTextScaleX());

        Rect textBounds = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        int width = textBounds.right - textBounds.left;
        // Integer division: text 600 px wide in a 250 px cell gives 2 and overflows. Text 250 px
        // wide gives 1, but 250 > 250 is false, so it does not overflow.
        this.numberOfCellsToOverflow = (width / onSizeChangeWidth); // transforms overall cell overflow to number per cells, need for overflow correction
        return (width > onSizeChangeWidth);
    }

    public boolean isTextOverflows() {
        return textOverflows;
    }

    public int getNumberOfCellsToOverflow() {
        return numberOfCellsToOverflow;
    }

    public void setOverflowHandled(boolean overflowHandled) {
        this.overflowHandled = overflowHandled;
    }

    public boolean getOverflowHandled() {
        return overflowHandled;
    }

    public void changeSelected(boolean selected) {
        // Header cells are never recoloured.
        if(!this.type.equals(TEXTVIEW_TYPE_HEADER)) { //Don't change header
            if(selected) {
                this.setBackgroundColor(ContextCompat.getColor(context, R.color.verylightred));
                return;
            }
            // Deselecting reruns both styling methods with the colours stored from the Column.
            setTextviewForegroundColor(unselectedForegroundColor);
            setTextviewBackgroundColor(unselectedBackgroundColor);
        }
    }

    @Override
    public String getText(){
        return this.text;
    }
}
