package si.valrinia.POS_local.ellypos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.data.persistent.GPersistentString;

@RunWith(RobolectricTestRunner.class)
public class EllyPaySettingsTest {

    private static void collect(ViewGroup group, List<android.view.View> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View v = group.getChildAt(i);
            if (v instanceof EditText || v instanceof CheckBox) out.add(v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }

    private static List<android.view.View> open(EllyPaySettings settings, LinearLayout dock) {
        settings.ellypaySettings(dock);
        List<android.view.View> fields = new ArrayList<>();
        collect(dock, fields);
        return fields;
    }

    @Test
    public void ellyFieldsAreSavedAndShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(EllyPaySettings.validateEllySettings());

        EllyPaySettings settings = new EllyPaySettings(activity);
        List<android.view.View> f = open(settings, new LinearLayout(activity));
        ((CheckBox) f.get(0)).setChecked(true);
        String[] values = {"http://127.0.0.1:8080", "T0001", "ECR-7", "s3cret", "30"};
        for (int i = 0; i < values.length; i++) ((EditText) f.get(i + 1)).setText(values[i]);
        settings.save();

        assertEquals("true", GPersistentString.Get(EllyPaySettings.INTEGRACIJA_ELLYPOS));
        assertEquals("http://127.0.0.1:8080", GPersistentString.Get(EllyPaySettings.ELLYPOS_URL));
        assertEquals("T0001", GPersistentString.Get(EllyPaySettings.TERMINAL_ID));
        assertEquals("ECR-7", GPersistentString.Get(EllyPaySettings.ECR_ID));
        assertEquals("s3cret", GPersistentString.Get(EllyPaySettings.ECR_SECRET));
        assertEquals("30", GPersistentString.Get(EllyPaySettings.TIMEOUT));
        assertTrue(EllyPaySettings.validateEllySettings());

        List<android.view.View> again = open(new EllyPaySettings(activity), new LinearLayout(activity));
        assertTrue(((CheckBox) again.get(0)).isChecked());
        for (int i = 0; i < values.length; i++) assertEquals(values[i], ((EditText) again.get(i + 1)).getText().toString());
    }
}
