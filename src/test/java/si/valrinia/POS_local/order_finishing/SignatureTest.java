package si.valrinia.POS_local.order_finishing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import si.valrinia.POS_local.TestDocs;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.signature.SignatureActivityTest;
import si.valrinia.POS_local.signature.SignatureView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void deliveryNoteSignatureIsStoredWithTheOrder() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OrderViewModel note = TestDocs.save(activity, -1, "2026-12-10 10:00:00", "1,22", "2");
        OrderStore store = OrderStore.Factory.getStore(activity);

        CountDownLatch passedOn = new CountDownLatch(1);
        new Signature(activity, (data, ovm) -> passedOn.countDown()).Execute(new HashMap<>(), note);
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        SignatureActivityTest.sign(find(dialog, SignatureView.class, null));
        find(dialog, Button.class, "Potrdi").performClick();
        assertTrue("the next step runs", passedOn.await(5, TimeUnit.SECONDS));

        Bitmap stored = store.getSignature(note.getId());
        assertNotNull(stored);
        assertTrue(SignatureActivityTest.hasInk(stored));
        assertNotNull("the order carries it on", note.getSignature());
    }
}
