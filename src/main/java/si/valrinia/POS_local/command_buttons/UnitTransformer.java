/*
 * Applies the common look to a command button: 12-sp text, 5-pixel padding, a rounded
 * GradientDrawable in one of the ButtonStyle colour schemes, and a width made of whole units. The
 * unit size is fixed at construction. CommandButtonsGrid creates one transformer per palette and
 * passes every palette button through transform.
 */
package si.valrinia.POS_local.command_buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Locale;

class UnitTransformer {

    int unitSize;
    Context context;

    public UnitTransformer(Context context, int scaledUnitSize) {
        unitSize = scaledUnitSize;
        this.context = context;
    }

    public CommandButton transform (CommandButton commandButton, CommandButtonsGrid.ButtonStyle buttonStyle, int numberOfUnits) {
        int numberOfInBetweenUnitGaps = numberOfUnits - 1;
        commandButton.setTextSize(12);
        commandButton.setPadding(
                5, 5, 5, 5
        );
        // For a unit of 186 pixels, one unit gives 186 pixels and two units give 2*186 + 15 = 387.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                unitSize*numberOfUnits + (numberOfInBetweenUnitGaps*15), //including margin inbetween units
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The 15-pixel right margin after each button matches the gap counted into multi-unit
        // widths above.
        lp.setMargins(0, 0, 15, 0);
        commandButton.setLayoutParams (
                lp
        );
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);

        commandButton.setAllCaps(false);
        commandButton.setTypeface(null, Typeface.NORMAL);

        String caption = commandButton.getText().toString();
        // Puts the caption in sentence case, so "SAVE ORDER" becomes "Save order". An empty
        // caption throws from substring(0, 1).
        commandButton.setText(
                caption.substring(0, 1).toUpperCase(Locale.ROOT) + caption.substring(1).toLowerCase(Locale.ROOT)
        );

        switch(buttonStyle) {
            case RED:
                gd.setColor(Color.parseColor("#B90A15"));
                commandButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case BLUE:
                gd.setColor(Color.parseColor("#10279E"));
                commandButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case WHITE:
                gd.setColor(Color.parseColor("#FFFFFF"));
                commandButton.setTextColor(Color.parseColor("#10279E"));
                gd.setStroke(1, Color.parseColor("#D1D7FA"));
                break;
            case LIGHT:
                gd.setColor(Color.parseColor("#08709E"));
                commandButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case GREEN:
                gd.setColor(Color.parseColor("#33AA33"));
                commandButton.setTextColor(Color.parseColor("#000000"));
                gd.setStroke(1, Color.parseColor("#003300"));
                break;
        }
        commandButton.setBackground(gd);
        // Removing the state list animator drops the elevation change the button would otherwise
        // show when pressed.
        commandButton.setStateListAnimator(null);
        return commandButton;
    }
}
