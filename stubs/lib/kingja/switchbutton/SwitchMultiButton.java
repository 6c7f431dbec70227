/*
 * Builds a row of equal-width TextView tabs and rebuilds it on every change, with fixed colours
 * and no custom XML attributes, unlike the library's view, which draws its tabs itself and reads
 * its own styling attributes.
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for KingJA's SwitchButton library (lib.kingja.switchbutton.SwitchMultiButton), which no registry serves:
 * a row of tabs, one of them selected; tapping another tab selects it and tells the listener.
 */
public class SwitchMultiButton extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#eb7b00");
    private String[] tabTexts = {"L", "R"};
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        render();
    }

    public SwitchMultiButton setText(String... texts) {
        tabTexts = texts;
        render();
        return this;
    }

    public SwitchMultiButton setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        render();
        return this;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < tabTexts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(i == selectedTab ? Color.WHITE : SELECTED_COLOR);
            tab.setBackgroundColor(i == selectedTab ? SELECTED_COLOR : Color.WHITE);
            tab.setOnClickListener(v -> {
                if (position == selectedTab) return;
                setSelectedTab(position);
                if (onSwitchListener != null) onSwitchListener.onSwitch(position, tabTexts[position]);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }
}
