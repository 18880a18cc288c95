/*
 * Drives QRGenActivity, the card editor opened from the launcher, under Robolectric, and checks
 * what it stores through the content resolver. fillCard opens the editor, types one value into
 * each FIELDS entry and then pauses, stops and destroys it, which is when the card row is written;
 * cardRows reads that row back from Tables.CONTENT_URI. The other test classes reuse fillCard,
 * cardRows, JOHN and launcherActivities, so FIELDS and JOHN must stay aligned index by index.
 */
package ego.QRWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The card editor, opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {

    /**
     * These are the field ids in the order their values appear, one per line, after the first line
     * of the stored content text.
     */
    static final int[] FIELDS = {R.id.tname, R.id.lastName, R.id.tel1, R.id.tel2, R.id.fax,
            R.id.street, R.id.city, R.id.state, R.id.zip, R.id.title, R.id.role, R.id.organisation};
    /**
     * Index 4 is typed into the fax field, and the stored vCard shows it as EMAIL.
     */
    static final String[] JOHN = {"John", "Doe", "0102030405", "0607080910", "john@doe.example",
            "1 Main St", "Paris", "IDF", "75001", "Dr", "Engineer", "Acme"};

    /** The activities that the manifest shows in a launcher, by class name. */
    static List<String> launcherActivities() {
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ego.QRWidget");
        List<String> names = new ArrayList<>();
        for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            names.add(ri.activityInfo.name);
        }
        return names;
    }

    /** Opens the editor from the launcher, types the given values and leaves the screen. */
    static void fillCard(String... values) {
        // Checking the launcher entry first makes the test fail when the editor can't be reached
        // from the launcher, not only when it misbehaves.
        assertTrue(launcherActivities().contains(QRGenActivity.class.getName()));
        ActivityController<QRGenActivity> editor = Robolectric.buildActivity(QRGenActivity.class).setup();
        // values needs at least FIELDS.length entries; fewer would throw an index error.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) editor.get().findViewById(FIELDS[i])).setText(values[i]);
        }
        // Pausing makes the editor save the typed fields, and destroying it lets the next build
        // start a fresh instance that reads them back.
        editor.pause().stop().destroy();
    }

    static String[] shownFields(Activity activity) {
        String[] shown = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            shown[i] = ((EditText) activity.findViewById(FIELDS[i])).getText().toString();
        }
        return shown;
    }

    /**
     * This projection order gives the indexes the assertions use: 0 content, 1 data, 2 dataLite, 3
     * category, 4 description.
     */
    static Cursor cardRows() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(Tables.CONTENT_URI,
                new String[] {Tables.COLUMN_content, Tables.COLUMN_data, Tables.COLUMN_dataLite,
                        Tables.COLUMN_category, Tables.COLUMN_description}, null, null, null);
    }

    @Test
    public void firstOpenMakesTheCardRowAndShowsTwelveEmptyFields() {
        QRGenActivity editor = Robolectric.buildActivity(QRGenActivity.class).setup().get();
        // Joining new String[12] gives twelve "null" separated by bars; replace turns that into
        // eleven bars, which is what twelve empty fields join to.
        assertEquals(String.join("|", new String[12]).replace("null", ""),
                String.join("|", shownFields(editor)));
        try (Cursor c = cardRows()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // A first open makes exactly one row, with null content and category "1", before
            // anything is typed.
            assertNull(c.getString(0));
            assertEquals("1", c.getString(3));
        }
    }

    @Test
    public void pauseStoresTheCardAndReopeningShowsIt() {
        fillCard(JOHN);
        try (Cursor c = cardRows()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("QRWidget\n" + String.join("\n", JOHN), c.getString(0));
            // In the full vCard, N puts the last name first, ADR holds the street, city, state and
            // zip in its third to sixth parts followed by a space part, and TITLE, ROLE and ORG
            // follow.
            assertEquals("BEGIN:VCARD\nN:Doe;John\nTEL:0102030405\nTEL:0607080910\n"
                    + "EMAIL:john@doe.example\nADR:;;1 Main St;Paris;IDF;75001; \nTITLE:Dr\n"
                    + "ROLE:Engineer\nORG:Acme\nEND:VCARD", c.getString(1));
            // The lite vCard keeps only the name and the two phones, which gives the smaller code
            // used for the widget.
            assertEquals("BEGIN:VCARD\nN:Doe;John\nTEL:0102030405\nTEL:0607080910\nEND:VCARD",
                    c.getString(2));
            assertEquals("My contact card", c.getString(4));
        }
        QRGenActivity again = Robolectric.buildActivity(QRGenActivity.class).setup().get();
        assertEquals(String.join("|", JOHN), String.join("|", shownFields(again)));
    }

    @Test
    public void emptyFieldsAreStoredAndReopenEmpty() {
        fillCard(JOHN);
        // Saving empty values over an existing card updates that same row; the count check proves
        // no second row appears.
        fillCard("", "", "", "", "", "", "", "", "", "", "", "");
        try (Cursor c = cardRows()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The result is the header line followed by twelve empty lines, one per field.
            assertEquals("QRWidget" + "\n".repeat(12), c.getString(0));
        }
        QRGenActivity again = Robolectric.buildActivity(QRGenActivity.class).setup().get();
        assertEquals("|||||||||||", String.join("|", shownFields(again)));
    }
}
