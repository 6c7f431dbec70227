/*
 * Builds a white, bordered status row that is filled in steps. The caller picks a left text block
 * and a right block (two texts or a button), then calls createView, which adds them between two
 * blank spacers. The setters only store the built sub-layouts in fields, and createView is what
 * puts them on screen, so it must come after both sides are set. Weights are 5, 40, 40 and 5, so
 * each side gets 40/90 = 4/9 of the width.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;

public class HorizontalStatusBar extends LinearLayout {

    /**
     * Both fields are null until their setters run, and createView adds them without a check, so
     * each must be set before createView.
     */
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    private float weight;
    public HorizontalStatusBar(Context context, float weight) {
        super(context);
        this.weight = weight;
        setOrientation(LinearLayout.HORIZONTAL);
        setOwnShape();
    }
    /**
     * invert swaps both the texts and the order of the two lines, as shown in createLeftLayout.
     */
    public HorizontalStatusBar setLeftViewDefault(String title, String subtitle, boolean invert)
    {
        leftLayout = createLeftLayout(40, title, subtitle, Gravity.START, invert);
        return this;
    }
    public HorizontalStatusBar setRightViewDefault(String title, String subtitle)
    {
        rightLayout = CreateRightLayout(40, title, subtitle, Gravity.END);
        return this;
    }
    /**
     * The button's Callable is run on each click, and its result is not used.
     */
    public HorizontalStatusBar setRightViewButton(String text, Callable<Integer> onclick)
    {
        rightLayout = createRightLayoutButton(40, text, onclick);
        return this;
    }
    /**
     * Appends children, so calling it twice adds the spacers again and tries to re-add the same
     * side layouts, which already have a parent.
     */
    public HorizontalStatusBar createView() {

        addView(empty(5));
        addView(leftLayout);
        addView(rightLayout);
        addView(empty(5));
        return this;
    }
    /**
     * Vertical block of a larger title line over a smaller subtitle line, both padded so their
     * text sits 3 sp in from the start.
     */
    private LinearLayout createLeftLayout(int weight, String text1, String text2, int gravity, boolean invert)
    {
        LinearLayout leftLayout = createInnerLayout(weight);


        TextView leftTitle =  new TextView(getContext());
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftTitle.setTextColor(Color.parseColor("#13182F"));
        leftTitle.setGravity(gravity);
        leftTitle.setPadding(spToPx(3), 0,0,spToPx(3));


        TextView leftSubtitle =  new TextView(getContext());
        leftSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftSubtitle.setTextColor(Color.parseColor("#8A8FA8"));
        leftSubtitle.setGravity(gravity);
        leftSubtitle.setPadding(spToPx(3), spToPx(1),0,0);


        // With invert, for example ("A", "B", true), the top line is "A" in the smaller subtitle
        // style and "B" sits below it in the title style, so the bold roles are swapped.
        if (!invert)
        {leftTitle.setText(text1);
            leftSubtitle.setText(text2);
        leftLayout.addView(leftTitle);
        leftLayout.addView(leftSubtitle);}
        else
        {leftTitle.setText(text2);
            leftSubtitle.setText(text1);
            leftLayout.addView(leftSubtitle);
            leftLayout.addView(leftTitle);

            }
        return leftLayout;
    }
    private LinearLayout CreateRightLayout(int weight, String text1, String text2, int gravity)
    {
        LinearLayout rightLayout = createInnerLayout(weight);

        TextView rightTitle =  new TextView(getContext());
        rightTitle.setText(text1);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        rightTitle.setTextColor(Color.parseColor("#060E3A"));
        rightTitle.setGravity(gravity);
        rightTitle.setPadding(spToPx(3),0,0,spToPx(3));

        TextView rightSubtitle =  new TextView(getContext());
        rightSubtitle.setText(text2);
        rightSubtitle.setTypeface(Typeface.create("inter", Typeface.NORMAL));
        rightSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        rightSubtitle.setTextColor(Color.parseColor("#10279E"));
        rightSubtitle.setBackgroundColor(Color.parseColor("#E8EBFC"));
        rightSubtitle.setGravity(gravity);
        rightSubtitle.setPadding(spToPx(2),spToPx(2),spToPx(2),spToPx(2));


        // The badge sits in a horizontal row behind an empty(20) spacer. The spacer has weight and
        // the badge keeps its wrapped width, so the spacer takes the leftover room and pushes the
        // badge to the end edge.
        LinearLayout rightSubtitle2 = new LinearLayout(getContext());
        rightSubtitle2.setOrientation(HORIZONTAL);
        rightSubtitle2.setGravity(Gravity.END);
        rightSubtitle2.addView(empty(20));
        rightSubtitle2.addView(rightSubtitle);


        rightLayout.addView(rightTitle);
        rightLayout.addView(rightSubtitle2);
        return rightLayout;
    }
    private LinearLayout createRightLayoutButton(int weight, String text, Callable<Integer> callback)
    {
        LinearLayout rightLayout = new LinearLayout(getContext());
        // Unlike createInnerLayout, this block is horizontal and centres the button vertically at
        // the end edge.
        rightLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        rightLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);


        Button button = new Button(getContext());
        // The size is given in raw pixels, 200 × 80, not in sp or dp, so the button's physical
        // size changes with screen density.
        LinearLayoutCompat.LayoutParams param = new LinearLayoutCompat.LayoutParams(200, 80);
        param.setMargins(0,0,0,0);
        button.setLayoutParams(param);
        button.setText(text);
        button.setTextColor(Color.RED);

        button.setBackground(GGlobals.getWhitebuttonDrawable());
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // Turning off the state list animator stops the default elevation change on press, so the
        // button stays flat over its white background.
        button.setStateListAnimator(null);
        button.setPadding(0,0,0,0);
        button.setLayerType(LAYER_TYPE_SOFTWARE, null);
        button.setMaxLines(2); // Set the maximum number of lines to 2
        button.setAllCaps(false);
        button.setSingleLine(false);
        button.setEllipsize(null);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the callback is caught and dropped here, so a failing action
                // leaves no trace in the bar.
                try {callback.call();} catch (Exception e){}
            }
        });

        rightLayout.addView(button);
        return rightLayout;
    }
    private LinearLayout createInnerLayout(int weight)
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        return layout;
    }
    /**
     * Truncates rather than rounds, so 3 sp at a scaled density of 2.0 gives 6 px, and 1 sp at 1.5
     * gives 1 px.
     */
    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
    /**
     * The percentage is used as a layout weight, not as a true percentage; it only has meaning
     * relative to the weights of the other children.
     */
    private LinearLayout empty(int percentage)
    {
        LinearLayout emptyLayout = new LinearLayout(getContext());
        emptyLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, percentage));


        TextView status =  new TextView(getContext());
        status.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        status.setBackgroundColor(Color.WHITE);

        emptyLayout.addView(status);
        return emptyLayout;
    }
    /**
     * The padding is 10 raw pixels, so it does not scale with density. The root matches the
     * parent's width and wraps its height.
     */
    private void setOwnShape() {
        setBackgroundColor(Color.WHITE);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(0);
        shape.setColor(Color.WHITE); // set background color
        shape.setStroke(1, Color.parseColor("#D1D7FA")); // thin light blue border

        setBackground(shape);
        setPadding(10, 10, 10, 10); // adjust the padding as needed
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
