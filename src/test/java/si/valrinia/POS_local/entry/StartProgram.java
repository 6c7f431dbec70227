/*
 * Launches EntryActivity once under Robolectric, with system properties pointing at freshly
 * started local Birobox and FURS servers. It draws the resulting window into a PNG and prints the
 * visible texts. start seeds the Birobox account and sets birobox.url and furs.url before building
 * the activity. It then idles the main looper so queued UI work finishes before drawing. The
 * finally block clears both properties and stops both servers even when drawing or writing fails.
 */
package si.valrinia.POS_local.entry;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import birobox.BiroboxServer;
import furs.FursServer;

/**
 * The start (README): runs the program once in Robolectric against the stand-ins, writes the screen it shows
 * to target/screen.png and prints the texts on it. Run by `mvn -B test -Pstart`; not part of the default test run.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartProgram {

    @Test
    public void start() throws Exception {
        BiroboxServer birobox = new BiroboxServer();
        FursServer furs = new FursServer();
        try {
            // The demo account is seeded from the files under stubs/birobox/demo before the
            // activity exists, so whatever it reads from Birobox is already in place.
            birobox.seed("12345678_demo", new File("stubs/birobox/demo"));
            System.setProperty("birobox.url", birobox.url());
            System.setProperty("furs.url", furs.url());
            System.out.println("FURS stand-in: " + furs.url());
            System.out.println("Birobox stand-in: " + birobox.url() + " (account 12345678 / demo, operator blagajnik / 1234)");

            // The Bluetooth permissions are granted before the activity is built, so any
            // permission check it makes during setup sees them as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN);
            Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
            // Running everything queued on the main looper lets posted UI work finish before the
            // window is measured for the bitmap and drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the w400dp-h760dp
            // qualifiers; NATIVE graphics mode is what lets draw put real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + png.getAbsolutePath());
            printTexts(decor);
        } finally {
            // Clearing the properties keeps later tests in the same JVM from being pointed at
            // servers that are stopped on the next lines.
            System.clearProperty("birobox.url");
            System.clearProperty("furs.url");
            birobox.stop();
            furs.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints one line per visible TextView with non-empty
     * text, or its hint in brackets when the text is empty. For example, an empty field with hint
     * "PIN" prints its simple class name followed by ": [PIN]". An empty text with no hint prints
     * nothing. An invisible or gone view is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
