/*
 * Builds a rounded, bordered button for one Table inside a LinearLayout wrapper sized to share a
 * row equally with its siblings. The constructor styles an inner Button, places it in a tagged
 * FrameLayout that getOverlayLayout finds later, and applies default colors. Each color setter
 * stores the value, pushes it into the shared GradientDrawable, and sets that drawable again as
 * the button background. Click and touch listeners go to the inner Button, not the wrapper.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

public class TableButton extends LinearLayout {
    GradientDrawable shape;
    private int backgroundColor;
    private int borderColor;
    private int textColor;
    Button cmdbtn;
    Table table;
    public TableButton(Context context, Table table, int textSize, int padding, int sizePercent) {
        super(context);
        // Margins are the padding on left and right, nothing on top and twice the padding at the
        // bottom; with padding 8 they are 8, 0, 8, 16.
        int[] paddings = new int[]{padding, 0, padding, padding * 2};
        this.table = table;
        // Width 0 with weight 1 lets the parent LinearLayout split the row width equally among the
        // buttons.
        LayoutParams rowParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        rowParams.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);

        cmdbtn = new Button(getContext());
        cmdbtn.setPadding(0,0,0,0);
        cmdbtn.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cmdbtn.setLayoutParams(buttonParams);
        shape = new GradientDrawable();
        shape.setCornerRadius(10f);
        cmdbtn.setBackground(shape);
        // Removing the state list animator drops the default elevation change on press.
        cmdbtn.setStateListAnimator(null);
        this.setLayoutParams(rowParams);
        // Text size is scaled in pixels: textSize 40 with sizePercent 75 gives 30 px. The cast
        // truncates, so 41 at 75 percent (30.75) also gives 30.
        double scalePercent = sizePercent / 100.0;
        int scaledTextSize = (int) (textSize * scalePercent);
        cmdbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
        cmdbtn.setMaxLines(2);
        cmdbtn.setAllCaps(false);
        cmdbtn.setSingleLine(false);
        cmdbtn.setEllipsize(null);
        cmdbtn.setLineSpacing(1F, 1.2F);
        Typeface font = Typeface.create("inter", Typeface.BOLD);
        cmdbtn.setTypeface(font, Typeface.BOLD);
        table.getBackgroundColor();
        if (table.getName() != null) {
            cmdbtn.setText(table.getName());
        }
        // parseColor throws on a string that is not a valid color, so a bad foreground value makes
        // the constructor fail.
        if (table.getForegroundColor() != null) {
        cmdbtn.setTextColor(Color.parseColor(table.getForegroundColor()));
        }

        FrameLayout buttonHolder = new FrameLayout(getContext());

        buttonHolder.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        buttonHolder.addView(cmdbtn);
        buttonHolder.setTag("overlayPlaceholder");
        addView(buttonHolder);

        // The defaults run last. The border is always set to the fixed color. The background falls
        // back to white and the text to a dark color when the table supplies none.
        setBorderColorHex("#D1D7FA");
        setBackgroundColorHex(table.getBackgroundColor() != null ? table.getBackgroundColor() : "#FFFFFF");
        setTextColorHex(table.getForegroundColor() != null ? table.getForegroundColor() : "#13182F");
    }

    /**
     * Overrides the wrapper's listener setter so clicks register on the inner Button, which fills
     * the whole wrapper.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        cmdbtn.setOnClickListener(listener);
    }
    public void setOnTouchListener(View.OnTouchListener listener) {
        cmdbtn.setOnTouchListener(listener);
    }

    /**
     * Keeps the int for getBackgroundColor and recolors the shared shape.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        shape.setColor(color);
        cmdbtn.setBackground(shape);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColorHex(String hex) {
        this.backgroundColor = Color.parseColor(hex);
        shape.setColor(this.backgroundColor);
        cmdbtn.setBackground(shape);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        cmdbtn.setTextColor(this.textColor);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColorHex(String hex) {
        this.textColor = Color.parseColor(hex);
        cmdbtn.setTextColor(this.textColor);
    }

    public void setText(String text) {
        cmdbtn.setText(text);
    }

    /**
     * The stroke width is 1 pixel, the same as in setBorderColorHex.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        shape.setStroke(1, this.borderColor);
        cmdbtn.setBackground(shape);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColorHex(String hex) {
        this.borderColor = Color.parseColor(hex);
        shape.setStroke(1, this.borderColor);
        cmdbtn.setBackground(shape);
    }

    /**
     * Returns the FrameLayout that holds the button, found by the tag set in the constructor.
     */
    public FrameLayout getOverlayLayout() {
        return findViewWithTag("overlayPlaceholder");
    }

    /**
     * Replaces only the stored table; the button text and colors stay as they were built.
     */
    public void setTable(Table table) {
        this.table = table;
    }
    public Table getTable() {
        return table;
    }



}
