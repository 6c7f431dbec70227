/*
 * Builds the command-button area of the order screen from the string ids in
 * OrdersActivity.commandButtonsToRender. getButtonPalette creates and styles one button for each
 * known id, sized from the screen width. getCommandButtons then picks buttons out in specification
 * order, turning SPACE into a null placeholder. Last, the queue is laid out as two alternating
 * rows in portrait or as one interleaved row in landscape. An id that is missing from the palette
 * map yields null and is skipped like a SPACE.
 */
package si.valrinia.POS_local.command_buttons;

import static si.valrinia.POS_local.command_buttons.SpecifiedCommandButtons.*;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import si.valrinia.POS_local.command_buttons.buttons.ChooseArticleButton;
import si.valrinia.POS_local.command_buttons.buttons.ClearButton;
import si.valrinia.POS_local.command_buttons.buttons.ExportButton;
import si.valrinia.POS_local.command_buttons.buttons.KomentarButton;
import si.valrinia.POS_local.command_buttons.buttons.NarediRacunButton;
import si.valrinia.POS_local.command_buttons.buttons.PregledButton;
import si.valrinia.POS_local.command_buttons.buttons.PrintButton;
import si.valrinia.POS_local.command_buttons.buttons.RemoveItemFromOrdersButton;
import si.valrinia.POS_local.command_buttons.buttons.SaveButton;
import si.valrinia.POS_local.command_buttons.buttons.ScanButton;
import si.valrinia.POS_local.command_buttons.buttons.SeparationButton;
import si.valrinia.POS_local.command_buttons.buttons.SetAmountButton;
import si.valrinia.POS_local.command_buttons.buttons.SetBuyerButton;
import si.valrinia.POS_local.command_buttons.buttons.SetDiscountButton;
import si.valrinia.POS_local.command_buttons.buttons.SetPriceButton;
import si.valrinia.POS_local.command_buttons.buttons.SettingsButton;
import si.valrinia.POS_local.command_buttons.buttons.UvodniTekstButton;
import si.valrinia.POS_local.command_buttons.buttons.ZObracunButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class CommandButtonsGrid extends LinearLayout {
    private final Context context;
    private int gridRowWidth;
    private int gridRowHeight;
    /**
     * Divisor for the width calculation, so that four buttons span the screen width.
     */
    private static final int NUMBER_OF_BUTTONS_SEEN_ON_SCREEN = 4;

    public CommandButtonsGrid(Context context, OrdersActivity parent) throws Exception {
        super(context);
        this.context = context;
        // The whole palette is built here, including buttons the specification never uses; only
        // the ones it names are queued.
        Queue<View> buttonsToShow = getCommandButtons(parent, parent.commandButtonsToRender);
        setCommandButtonGridDimensions(parent.commandButtonsToRender.length);
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            EmplaceButtonsInGridPortrait(buttonsToShow);
        }else{
            EmplaceButtonsInGridLandscape(buttonsToShow);
        }

    }

    /**
     * Maps each id to its palette button, keeping the specification's order. A duplicate id would
     * queue the same view twice, and Android throws when a view that already has a parent is added
     * again.
     */
    private Queue<View> getCommandButtons(OrdersActivity parent, String[] specification) throws Exception {
        HashMap<String, CommandButton> ikonicniMeniji = getButtonPalette(parent);
        Queue<View> buttons = new LinkedList<>();
        for(String command : specification) {
            if(command.equals(SPACE)) {
                // The null keeps the slot, so the row alternation below stays in step with the
                // positions in the specification.
                buttons.add(null);
            }
            else {
                buttons.add(ikonicniMeniji.get(command));
            }
        }
        return buttons;
    }
    /**
     * Deals the queue into two rows in turn: entries 1, 3, 5 and so on go to the first row, and
     * entries 2, 4, 6 and so on go to the second. A null entry is skipped but still flips the row.
     * For a ten-entry list whose ninth entry is SPACE, row 1 gets entries 1, 3, 5 and 7, and row 2
     * gets 2, 4, 6, 8 and 10.
     */
    private void EmplaceButtonsInGridPortrait(Queue<View> buttonsToShow){

        LayoutParams buttonGridrowParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Only the first row gets a 15-pixel bottom margin, which is the gap between the two rows.
        buttonGridrowParams.bottomMargin = 15;
        LinearLayout buttonGridRow1 = new LinearLayout(getContext());
        buttonGridRow1.setOrientation(HORIZONTAL);
        buttonGridRow1.setLayoutParams(buttonGridrowParams);
        LinearLayout buttonGridRow2 = new LinearLayout(getContext());
        buttonGridRow2.setOrientation(HORIZONTAL);
        buttonGridRow2.setLayoutParams(
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
        boolean isFirstButtonRow = true;
        while(!buttonsToShow.isEmpty()) {
            View ikonicniMeni = buttonsToShow.remove();
            if(ikonicniMeni != null) {
                if(isFirstButtonRow) {
                    buttonGridRow1.addView(ikonicniMeni);
                }
                else {
                    buttonGridRow2.addView(ikonicniMeni);
                }
            }
            isFirstButtonRow = !isFirstButtonRow;
        }
        addView(buttonGridRow1);
        addView(buttonGridRow2);
    }
    /**
     * Builds a single row. Odd entries are inserted at index counter/2 and even entries are
     * appended, so odd entries stay in order ahead of all even ones. Trace: after 1 the row is
     * [1]; after 2 it is [1,2]; after 3 it is [1,3,2]; after 4 it is [1,3,2,4]; after 5 it is
     * [1,3,5,2,4]. The result is the portrait first row followed by the portrait second row. The
     * insert index assumes every earlier odd entry was actually added.
     */
    private void EmplaceButtonsInGridLandscape(Queue<View> buttonsToShow){
        LayoutParams buttonGridRowParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        LinearLayout buttonGridRow = new LinearLayout(getContext());
        buttonGridRow.setOrientation(HORIZONTAL);
        buttonGridRow.setLayoutParams(buttonGridRowParams);

        int counter = 1;
        while(!buttonsToShow.isEmpty()) {
            View ikonicniMeni = buttonsToShow.remove();
            if(ikonicniMeni != null){
                if(counter%2!=0){
                    buttonGridRow.addView(ikonicniMeni,counter/2);
                }else{
                    buttonGridRow.addView(ikonicniMeni);
                }
            }
            counter++;
        }
        addView(buttonGridRow);
    }
    /**
     * Colour schemes that UnitTransformer applies to a button's background and text.
     */
    enum ButtonStyle {
        RED,
        BLUE,
        WHITE,
        LIGHT,
        GREEN
    }

    HashMap<String, CommandButton> getButtonPalette(OrdersActivity parent) throws Exception {
        int scaledUnitSize;
        UnitTransformer unitTransformer;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait unit is the screen width divided by 5.8 and the landscape unit is a
            // tenth of it. A 1080-pixel width gives 186 pixels in portrait (1080/5.8 = 186.2,
            // truncated by the int cast) and 108 in landscape.
            scaledUnitSize = (int) ((context.getResources().getDisplayMetrics().widthPixels)/5.8);
            unitTransformer = new UnitTransformer(context, scaledUnitSize);
        }
        else {
            scaledUnitSize = context.getResources().getDisplayMetrics().widthPixels / 10;
            unitTransformer = new UnitTransformer(context, scaledUnitSize);
        }

        // Every id constant in SpecifiedCommandButtons except SPACE gets exactly one entry, so any
        // specification built from those constants resolves to a button.
        HashMap<String, CommandButton> buttonPalette = new HashMap<>();
        buttonPalette.put(
                COMMAND_BUTTON_KOLICINA,
                unitTransformer.transform(
                        new SetAmountButton(getContext(),parent),
                        ButtonStyle.WHITE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_CENA,
                unitTransformer.transform(
                        new SetPriceButton(getContext(), parent),
                        ButtonStyle.WHITE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_COMMENT,
                unitTransformer.transform(
                        new KomentarButton(getContext(), parent),
                        ButtonStyle.WHITE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_IZVOZI,
                unitTransformer.transform(
                        new ExportButton(getContext(), parent),
                        ButtonStyle.LIGHT,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_IZBRISI,
                unitTransformer.transform(
                        new RemoveItemFromOrdersButton(getContext(), parent),
                        ButtonStyle.RED,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_NOVO_NAROCILO,
                unitTransformer.transform(
                        new ClearButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_HITROST_SKENIRANJA,
                unitTransformer.transform(
                        new SettingsButton(getContext(), parent),
                        ButtonStyle.LIGHT,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_KUPCI,
                unitTransformer.transform(
                        new SetBuyerButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_TISKAJ,
                unitTransformer.transform(
                        new PrintButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_SHRANI,
                unitTransformer.transform(
                        new SaveButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_SCAN,
                unitTransformer.transform(
                        new ScanButton(getContext(), parent),
                        ButtonStyle.LIGHT,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_CHOOSE_ARTICLE,
                unitTransformer.transform(
                        new ChooseArticleButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_SEPARATION,
                unitTransformer.transform(
                        new SeparationButton(getContext(), parent),
                        ButtonStyle.WHITE,
                        1));
        // The only button two units wide. With a 108-pixel unit its width is 2*108 + 15 = 231
        // pixels.
        buttonPalette.put(
                COMMAND_BUTTON_NAREDIRACUN,
                unitTransformer.transform(
                        new NarediRacunButton(getContext(), parent),
                        ButtonStyle.GREEN,
                        2));
        buttonPalette.put(
                COMMAND_BUTTON_DISCOUNT,
                unitTransformer.transform(
                        new SetDiscountButton(getContext(), parent),
                        ButtonStyle.WHITE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_PREGLED,
                unitTransformer.transform(
                        new PregledButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_ZOBRACUN,
                unitTransformer.transform(
                        new ZObracunButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        buttonPalette.put(
                COMMAND_BUTTON_UVODNITEKST,
                unitTransformer.transform(
                        new UvodniTekstButton(getContext(), parent),
                        ButtonStyle.BLUE,
                        1));
        return buttonPalette;
    }

    /**
     * gridRowHeight is 150 dp converted to pixels for the device density. gridRowWidth gives each
     * button a quarter of the screen: 10 buttons on a 1080-pixel screen give (1080/4)*10 = 2700
     * pixels.
     */
    private void setCommandButtonGridDimensions(int numberOfButtonsToShow) {
        DisplayMetrics display = getResources().getDisplayMetrics();
        gridRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, display);
        gridRowWidth = (display.widthPixels / NUMBER_OF_BUTTONS_SEEN_ON_SCREEN)*numberOfButtonsToShow;
    }
}
