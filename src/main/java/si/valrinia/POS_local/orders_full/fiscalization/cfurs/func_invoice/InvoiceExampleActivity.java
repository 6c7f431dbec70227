/*
 * Shows a test screen where one button runs InvoiceExample on a worker thread and displays its QR
 * bitmap, and another opens the document renderer. The worker stores the finished example, then on
 * the UI thread sets the image and calls onPrintClick. The first button stays disabled for the
 * whole run and comes back afterwards, whether the run succeeded or threw.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.printing.ADocumentRenderer;

public class InvoiceExampleActivity extends AppCompatActivity {

    Button btn;
    ImageView imgView;
    /**
     * Declared volatile because the worker thread writes it and the UI thread reads it in
     * onPrintClick.
     */
    volatile InvoiceExample example = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_invoice_example);

        imgView = findViewById(R.id.qrimageview);
        btn = findViewById(R.id.invoice_example_again);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgainClick();
            }
        });

        findViewById(R.id.print_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrintClick();
            }
        });
    }

    void onPrintClick(){
        // Does nothing until at least one run has completed.
        if( example == null) return;
        startActivity(new Intent(this, ADocumentRenderer.class));
    }

    void onAgainClick(){
        btn.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InvoiceExample newExample = new InvoiceExample();
                    newExample.doIt( InvoiceExampleActivity.this );
                    // Assigned only after doIt returns, so a failed run keeps the previous
                    // example.
                    example = newExample;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgView.setImageBitmap(newExample.bmp);
                            onPrintClick();
                        }
                    });
                }
                catch (Exception ex){
                    Utility.showErrorDialog(InvoiceExampleActivity.this, "Pošiljanje računa na FURS ni uspelo.", ex);
                }
                // Runs after both the success path and the error path, so the button is always
                // re-enabled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn.setEnabled(true);
                    }
                });
            }
        }).start();
    }
}
