/*
 * Shows a dialog with one horizontal row holding a dropdown of the given strings and an Ok button.
 * Ok dismisses the dialog and passes the selected entry's string to the listener. There is no
 * separate cancel button, and closing the dialog any other way never calls the listener.
 */
package si.valrinia.POS_local.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class MySimplePositiveDropdownDialog{

    private Context context;
    private String title;
    private String[] items;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    public MySimplePositiveDropdownDialog(Context context, String title, String[] items, OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }


    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        TextView title = new TextView(this.context);
        title.setText(this.title);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        alertDialog.setCustomTitle(title);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The 50 px side padding is taken off before the weights below share out the row's width.
        linearLayout.setPadding(50, 10, 50, 10);
        Spinner dropdown = new Spinner(this.context);
        // A raw ArrayAdapter over the array; each entry is shown using its toString text.
        ArrayAdapter dropdownAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, this.items);
        dropdown.setAdapter(dropdownAdapter);
        // A width of 0 with weight 7, next to the button's weight 3, gives the spinner 7/(7+3) =
        // 70% of the row and the button 30%.
        dropdown.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7));
        linearLayout.addView(dropdown);
        Button btn = new Button(this.context);
        btn.setText("Ok");
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setBackgroundColor(Color.parseColor("#10279E"));
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        linearLayout.addView(btn);
        alertDialog.setView(linearLayout);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // With a non-empty array the Spinner starts on position 0, so the first item is
                // sent unless the user picks another.
                String selectedItem = dropdown.getSelectedItem().toString();
                onPositiveButtonClickListener.onClick(selectedItem);
            }
        });

        alertDialog.show();
    }

    public interface OnPositiveButtonClickListener {
        void onClick(String selectedItem);
    }
}
