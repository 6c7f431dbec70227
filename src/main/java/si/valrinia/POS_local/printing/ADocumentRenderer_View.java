/*
 * Builds the preview screen and wires its buttons to the activity's print and edit handlers. It
 * also turns the composed lines into display text, replacing the centre and right-align markers
 * with padded text and showing QR lines as a placeholder.
 */
package si.valrinia.POS_local.printing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;

class ADocumentRenderer_View{
    ADocumentRenderer activity;

    TextView tvDocument;
    Button btnPrint;
    Button btnNastavitve;
    boolean isRacun = false;

    public ADocumentRenderer_View(ADocumentRenderer activity){
        this.activity = activity;
    }

    /**
     * Must run before setLinesToView, because tvDocument is only assigned here.
     */
    void create(){
        activity.setContentView(R.layout.activity_a_document_renderer);
        tvDocument = activity.findViewById(R.id.tvDocument);
        setViews();
    }

    void setViews(){
        btnPrint = activity.findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPrintBtnClick();
            }
        });

        Button btnNastaviGlavoRacuna = activity.findViewById(R.id.btnNastaviGlavoDokumenta);
        btnNastaviGlavoRacuna.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // These labels become the map keys; DocumentComposer requires all four, so
                // renaming one here makes every compose throw.
                activity.onModifyFields(ADocumentRenderer.PERSIST_INVOICE_HEADER, Arrays.asList("Ime podjetja", "Naslov", "Poštna številka", "Mesto" ));
            }
        });

        Button btnNastaviZakljucekRacuna = activity.findViewById(R.id.btnNastaviZakljucekDokumenta);
        btnNastaviZakljucekRacuna.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // These match the footer keys DocumentComposer reads in order; a label it does not
                // know is stored but never printed.
                activity.onModifyFields(ADocumentRenderer.PERSIST_INVOICE_FOOTER, Arrays.asList("Vrstica 1", "Vrstica 2", "Vrstica 3", "Vrstica 4", "Vrstica 5", "Vrstica 6", "Vrstica 7"));
            }
        });
    }


    void setLinesToView(ArrayList<String> lines){
        StringBuilder builder = new StringBuilder();
        String line;
        for(int row =0 ; row < lines.size(); row++){
            line = lines.get(row);
            // A line that holds a whole qrcode tag is shown only as "QR" in the preview.
            if(line.contains("<qrcode") && line.contains("</qrcode>")) {
                builder.append("QR");
            }
            else if(line.startsWith("{C{C{") && line.endsWith("}C}C}")){
                // Strips the markers and pads the text to width 32; for example, "{C{C{Total}C}C}"
                // shows as "Total" centred.
                builder.append(new RowFormatter(32).centerString(line.replace("{C{C{", "").replace("}C}C}", "")));
            }
            else if(line.startsWith("{!{!{") && line.endsWith("}!}!}")){
                builder.append(new RowFormatter(32).rightAlignString(line.replace("{!{!{", "").replace("}!}!}", "")));
            }
            else
                builder.append(line);
            // Each source line ends with a newline, so the preview keeps the row count of the
            // composed list.
            builder.append("\n");
        }
        tvDocument.setText(builder.toString());
        tvDocument.invalidate();
    }


}
