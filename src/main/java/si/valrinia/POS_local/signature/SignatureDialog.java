/*
 * Builds a signature prompt in code: a title, a fixed-height drawing area and two buttons, shown
 * in an AlertDialog that the back key or an outside tap cannot dismiss. Ponovi clears the drawing;
 * Potrdi hands the bitmap to the listener when there is one and closes the dialog either way. Each
 * call to show builds new views and replaces the stored view and dialog.
 */
package si.valrinia.POS_local.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignatureDialog {
    private Activity activity;
    private SignatureView signatureView;
    private AlertDialog dialog;

    public SignatureDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final OnSignatureConfirmedListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This padding and the 500 height below are in pixels, not density-independent units.
        layout.setPadding(50, 40, 50, 40);

        TextView tvTitle = new TextView(activity);
        tvTitle.setText("Podpis:");
        tvTitle.setTextSize(18);
        layout.addView(tvTitle);

        signatureView = new SignatureView(activity, null);
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 500);
        layout.addView(signatureView, svParams);

        LinearLayout hLayout = new LinearLayout(activity);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button btnRepeat = new Button(activity);
        btnRepeat.setText("Ponovi");
        // Width 0 with weight 1, shared by both buttons, splits the row's width evenly between
        // them.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        hLayout.addView(btnRepeat, btnParams);

        Button btnConfirm = new Button(activity);
        btnConfirm.setText("Potrdi");
        hLayout.addView(btnConfirm, btnParams);

        layout.addView(hLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        builder.setCancelable(false);

        // Created before the listeners are attached; the Potrdi handler dismisses this instance.
        dialog = builder.create();

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signatureView.getBitmap();
                // With no bitmap the listener is not called, yet the dialog still closes.
                if (bitmap != null) {
                    listener.onConfirmed(bitmap);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface OnSignatureConfirmedListener {
        void onConfirmed(Bitmap signatureBitmap);
    }
}
