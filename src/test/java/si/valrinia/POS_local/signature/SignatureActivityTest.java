/*
 * Draws a stroke on SignatureActivity's pad with synthetic touch events and confirms. The test
 * then decodes the JPEG written to Signatures/signature.jpg on external storage and checks its
 * width and that ink crossed its middle row.
 */
package si.valrinia.POS_local.signature;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import si.valrinia.POS_local.R;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels into bitmaps; without it the saved image
 * would hold no stroke to find.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    // a stroke across the middle of the pad, as a finger draws it
    public static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        // The stroke runs at mid-height, with the move dipping 5 px, across the same row that
        // hasInk scans.
        float y = pad.getHeight() / 2f;
        // All three events share downTime t, with event times 0, 50 and 100 ms after it, so the
        // pad sees one gesture.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y + 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
    }

    /**
     * Any pixel in the middle row whose red channel is below 100 counts as ink.
     */
    public static boolean hasInk(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++)
            if (Color.red(b.getPixel(x, b.getHeight() / 2)) < 100) return true;
        return false;
    }

    @Test
    public void savesTheDrawnSignatureAsJpg() throws Exception {
        SignatureActivity activity = Robolectric.setupActivity(SignatureActivity.class);
        View pad = activity.findViewById(R.id.signature_view);
        sign(pad);
        activity.findViewById(R.id.confirm_button).performClick();

        File file = new File(Environment.getExternalStorageDirectory(), "Signatures/signature.jpg");
        byte[] jpg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertNotNull("signature.jpg written", saved);
        // Equal width shows the image is saved at the pad's own size.
        assertTrue(saved.getWidth() == pad.getWidth() && hasInk(saved));
    }
}
