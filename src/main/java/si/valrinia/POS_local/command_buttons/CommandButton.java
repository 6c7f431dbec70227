/*
 * Base for command buttons that takes an equal share of a horizontal LinearLayout: zero width with
 * weight 1, full parent height, 2-pixel margins and white text. UnitTransformer later replaces
 * these layout params.
 */
package si.valrinia.POS_local.command_buttons;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public class CommandButton extends androidx.appcompat.widget.AppCompatButton {
    public CommandButton(Context context) {
        super(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
        layoutParams.setMargins(2, 2, 2, 2);
        setLayoutParams(layoutParams);
        setTextColor(Color.WHITE);
    }


}
