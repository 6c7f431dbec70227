/*
 * Builds a white footer bar in code: four icon buttons between two blank spacers, with one button
 * highlighted at a time. The constructor adds the views in order, leading spacer, four icons,
 * trailing spacer, and tints the button at the given start index. A click re-tints every button so
 * that only the clicked one has the highlight colour, then passes the button's index to the
 * listener given at construction. The footer-button builder and the two wrappers around it make
 * labelled icon rows instead of bare icons.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.valrinia.POS_local.R;

public class FourButtonsLayout extends LinearLayout {

    /**
     * Called from onButtonClicked with no null check, so a null listener makes every click throw.
     */
    private OnFourButtonsClickListener mListener;
    /**
     * Holds the four buttons in icon order (index 0 to 3); onButtonClicked uses these indices to
     * pick which one to highlight.
     */
    ImageButton[] imageButtons;
    public interface OnFourButtonsClickListener {
        void onFooterButtonClick(int pos);
    }

    public FourButtonsLayout(Context context, OnFourButtonsClickListener listener, int initialsSelection) throws Exception {
        super(context);
        mListener = listener;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Width weights add up to 20 + 4 × 80 + 20 = 360, so each icon slot gets 80/360 = 2/9 of
        // the bar and each spacer gets 1/18.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOwnShape();

        //set empty at beggining
        LinearLayout leadingSpace = new LinearLayout(getContext());
        empty(leadingSpace);
        addView(leadingSpace);


        // The array position of each icon becomes the index that is reported to the listener, so
        // reordering this array changes what each index means to callers.
        int[] icons = new int[]{R.drawable.grid, R.drawable.folder, R.drawable.cafe, R.drawable.vector};
        imageButtons = new ImageButton[4];
        for (int i = 0; i < 4; i++)
        {
            LinearLayout buttonLayout = new LinearLayout(getContext());
            imageButtons[i] = iconButton(buttonLayout, icons[i], i);
            addView(buttonLayout);
        }

        // The index is checked only after all four buttons have been built and added; 4 or -1
        // throws here, before the highlight and the trailing spacer.
        if (initialsSelection < 0 || initialsSelection > 3) throw new Exception("Initial selection should index into buttons on this component");
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        Drawable drawable =  imageButtons[initialsSelection].getDrawable().mutate();;

        // Check if the mutated drawable is a VectorDrawable
        if (drawable instanceof VectorDrawable) {
            // Apply color filter to the mutated VectorDrawable with the desired color
            drawable.setColorFilter(Color.parseColor("#10279E"), PorterDuff.Mode.SRC_IN);

            // Set the modified drawable back to the ImageButton
            imageButtons[initialsSelection].setImageDrawable(drawable);
        }

        // set empty at end
        LinearLayout trailingSpace = new LinearLayout(getContext());
        empty(trailingSpace);
        addView(trailingSpace);
    }
    /**
     * Every button is re-tinted on each click, so the previous highlight is cleared without being
     * tracked anywhere. Buttons whose drawable is not a VectorDrawable keep their current look,
     * but the listener is still called.
     */
    private void onButtonClicked( int pos)
    {
        // Highlight the clicked button and grey out the others
        for (int i = 0; i < imageButtons.length; i++) {
            Drawable drawable =  imageButtons[i].getDrawable().mutate();; // Get the drawable of the ImageButton
            // Check if the mutated drawable is a VectorDrawable
            if (drawable instanceof VectorDrawable) {
                // Apply color filter to the mutated VectorDrawable with the desired color
                if (i == pos) {drawable.setColorFilter(Color.parseColor("#10279E"), PorterDuff.Mode.SRC_IN);}
                else {
                    drawable.setColorFilter(Color.parseColor("#8A8FA8"), PorterDuff.Mode.SRC_IN);}

                // Set the modified drawable back to the ImageButton
                imageButtons[i].setImageDrawable(drawable);
            }

        }
        // The listener runs after the tints change, so it sees the new selection already on
        // screen.
        mListener.onFooterButtonClick(pos);
    }

    /**
     * The bordered GradientDrawable replaces the plain white colour set just above, so the border
     * is what remains.
     */
    private void setOwnShape() {
        setBackgroundColor(Color.WHITE);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(0);
        shape.setColor(Color.WHITE); // set background color
        shape.setStroke(1, Color.parseColor("#D1D7FA")); // thin light blue border


        setBackground(shape);
    }
    /**
     * The TextView child is white and fills the slot, so the spacer only takes up room and shows
     * no text.
     */
    private void empty(LinearLayout linearLayout)
    {
        // Zero width with weight 20 lets LinearLayout hand out the width purely by weight.
        linearLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 20f));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView status =  new TextView(getContext());
        status.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        status.setBackgroundColor(Color.WHITE);

        linearLayout.addView(status);
    }
    /**
     * The lambda captures pos, so each button reports its own fixed index however the buttons are
     * later reordered or re-tinted.
     */
    private ImageButton iconButton(LinearLayout linearLayout, int id, int pos)
    {
        linearLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 80f));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageButton myimageButton =  new ImageButton(getContext());
        myimageButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        myimageButton.setBackgroundColor(Color.WHITE);
        myimageButton.setImageResource(id);
        myimageButton.setOnClickListener(v -> onButtonClicked(pos));

        linearLayout.addView(myimageButton);
        return myimageButton;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast, for example 20 sp at a
     * scaledDensity of 2.0 gives 40.5 and then 40 px.
     */
    private int spToPx(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
    /**
     * Gives the row weight 20 and fills it with a footer button built by createFooterButton.
     */
    private void odprtaNarocila(LinearLayout linearLayout)
    {

        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 20f));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout oDlayout = createFooterButton(R.drawable.vector, "Odprta naročila");
        linearLayout.addView(oDlayout);
    }
    /**
     * Like odprtaNarocila, but with weight 30 and the grid icon.
     */
    private void mizeLayout(LinearLayout linearLayout)
    {
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 30f));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        LinearLayout mizelayout = createFooterButton(R.drawable.grid, "Mize");
        linearLayout.addView(mizelayout);

    }
    /**
     * Builds a horizontal row with a square icon of 20 sp (40 px at a scaledDensity of 2.0)
     * followed by 19 sp bold text padded 3 sp from the icon.
     */
    LinearLayout createFooterButton(int imageid, String btntext)
    {
        LinearLayout button = new LinearLayout(getContext());
        button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setGravity(Gravity.CENTER_VERTICAL);

        // Create an ImageView
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageid);
        // Set width and height for ImageView
        int imageSize = 20; // You can adjust this value as needed
        LayoutParams imageParams = new LayoutParams(spToPx(imageSize), spToPx(imageSize));
        imageView.setLayoutParams(imageParams);
        // Create a TextView
        TextView textView = new TextView(getContext());
        textView.setText(btntext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        Typeface typeface = Typeface.create("inter", Typeface.BOLD);
        textView.setTypeface(typeface);
        textView.setTextColor(Color.parseColor("#10279E"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(spToPx(3),0,0,0);

        // Create the state list for the background
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Add drawables for different states to the StateListDrawable
        GradientDrawable emptyStateDrawable = new GradientDrawable();
        emptyStateDrawable.setColor(Color.WHITE);
        emptyStateDrawable.setCornerRadius(4);

        // The pressed and default states use the same colour and radius, so the text background
        // looks the same when pressed.
        GradientDrawable pressedStateDrawable = new GradientDrawable();
        pressedStateDrawable.setColor(Color.WHITE);
        pressedStateDrawable.setCornerRadius(4);

        // Add drawables to the StateListDrawable
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
        // The empty state set matches every state, so it goes after the pressed entry;
        // StateListDrawable uses the first entry that matches.
        stateListDrawable.addState(new int[]{}, emptyStateDrawable); // Default state

        // Set the StateListDrawable as the background for the textView
        textView.setBackground(stateListDrawable);
        button.addView(imageView);
        button.addView(textView);


        return button;
    }



}
