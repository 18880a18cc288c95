/*
 * Checks QRScanActivity, which takes scanned text from the param extra and lists its vCard fields
 * as labelled lines in monlayout. Its addcontact button writes one contact through the contacts
 * provider. johnsCard takes the text from the card editor's stored row, so these tests also check
 * that what the editor writes is what the scanner reads. ContactsStandIn, set up under
 * ContactsContract.AUTHORITY, records the rawContacts and data rows it receives; without it the
 * batch fails, as the last test shows.
 */
package ego.QRWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.widget.LinearLayout;
import android.widget.TextView;

import host.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A scanner hands QRScanActivity a scanned text; its button adds the contact. */
@RunWith(RobolectricTestRunner.class)
public class ScannedCardTest {

    /** What the card editor stores as the full vCard for John Doe. */
    private static String johnsCard() {
        // Column 1 of cardRows is the full vCard data.
        CardEditorTest.fillCard(CardEditorTest.JOHN);
        try (Cursor c = CardEditorTest.cardRows()) {
            c.moveToFirst();
            return c.getString(1);
        }
    }

    private static QRScanActivity scanned(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class)
                .putExtra("param", text);
        // setup runs create, start and resume, so the lines exist before the test reads them.
        return Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
    }

    private static List<String> lines(QRScanActivity scan) {
        LinearLayout layout = scan.findViewById(R.id.monlayout);
        List<String> lines = new ArrayList<>();
        // Every child of monlayout is cast to TextView.
        for (int i = 0; i < layout.getChildCount(); i++) {
            lines.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /** The data rows of the given MIME type that the contacts provider got. */
    private static List<ContentValues> rows(ContactsStandIn contacts, String mimeType) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : contacts.data) {
            // Data rows are told apart by their MIMETYPE value.
            if (mimeType.equals(row.getAsString(Data.MIMETYPE))) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void theScannedCardShowsOneLabelledLinePerField() {
        List<String> lines = lines(scanned(johnsCard()));
        // There are eight lines: the name, two phones, the e-mail, the address and three
        // organisation fields.
        assertEquals(8, lines.size());
        // The N parts are shown last name first, separated by a space.
        assertEquals("Last name : Doe John", lines.get(0));
        assertEquals("Phone : 0102030405", lines.get(1));
        assertEquals("Phone : 0607080910", lines.get(2));
        assertEquals("E-mail : john@doe.example", lines.get(3));
        // The regex allows extra spaces, because the empty ADR parts and the trailing space part
        // leave spaces around the joined address.
        assertTrue(lines.get(4), lines.get(4).matches("Address : +1 Main St Paris IDF 75001 *"));
        assertEquals(List.of("Title : Dr", "Role : Engineer", "Organisation : Acme"), lines.subList(5, 8));
    }

    @Test
    public void textThatIsNoCardIsRefused() {
        // BEGIN:VCARD on a later line is not enough; the activity shows a toast and finishes.
        QRScanActivity scan = scanned("https://example.org\nBEGIN:VCARD");
        assertEquals("This QR code is not a contact card", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void addingTheCardMakesOneContactAndOpensItForEditing() {
        ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class,
                ContactsContract.AUTHORITY);
        QRScanActivity scan = scanned(johnsCard());
        assertTrue(scan.findViewById(R.id.addcontact).performClick());

        // There is one raw contact, and every data row carries its id 1.
        assertEquals(1, contacts.rawContacts.size());
        ContentValues name = rows(contacts, StructuredName.CONTENT_ITEM_TYPE).get(0);
        assertEquals("John", name.getAsString(StructuredName.GIVEN_NAME));
        assertEquals("Doe", name.getAsString(StructuredName.FAMILY_NAME));
        List<ContentValues> phones = rows(contacts, Phone.CONTENT_ITEM_TYPE);
        assertEquals(2, phones.size());
        assertEquals("0102030405", phones.get(0).getAsString(Phone.NUMBER));
        assertEquals("0607080910", phones.get(1).getAsString(Phone.NUMBER));
        assertEquals("john@doe.example", rows(contacts, Email.CONTENT_ITEM_TYPE).get(0).getAsString(Email.DATA));
        ContentValues postal = rows(contacts, StructuredPostal.CONTENT_ITEM_TYPE).get(0);
        assertEquals("1 Main St", postal.getAsString(StructuredPostal.STREET));
        assertEquals("Paris", postal.getAsString(StructuredPostal.CITY));
        assertEquals("IDF", postal.getAsString(StructuredPostal.REGION));
        assertEquals("75001", postal.getAsString(StructuredPostal.POSTCODE));
        // Country and type stay unset when the card gives neither.
        assertNull(postal.getAsString(StructuredPostal.COUNTRY));
        assertNull(postal.getAsString(StructuredPostal.TYPE));
        List<ContentValues> organisations = rows(contacts, Organization.CONTENT_ITEM_TYPE);
        assertEquals(1, organisations.size());
        assertEquals("Acme", organisations.get(0).getAsString(Organization.COMPANY));
        // TITLE and ROLE go into the same Organization row as ORG, which gives one row, not three.
        assertEquals("Dr", organisations.get(0).getAsString(Organization.TITLE));
        assertEquals("Engineer", organisations.get(0).getAsString(Organization.JOB_DESCRIPTION));
        // There are six rows: the name, two phones, the e-mail, the address and the organisation.
        assertEquals(6, contacts.data.size());
        for (ContentValues row : contacts.data) {
            assertEquals(Long.valueOf(1), row.getAsLong(Data.RAW_CONTACT_ID));
        }

        // After the batch, the activity starts an edit of the new contact for a result.
        Intent edit = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsContract.Contacts.getLookupUri(1, "lookup1"), edit.getData());
    }

    @Test
    public void addressPartsAndEmptyFieldsFollowTheVCardRules() {
        ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class,
                ContactsContract.AUTHORITY);
        // An empty TEL adds no line, and a six-part ADR without a seventh part is still shown.
        QRScanActivity sixParts = scanned("BEGIN:VCARD\nN:Doe\nTEL:\nADR:;;1 Main St;Paris;IDF;75001\nEND:VCARD");
        assertEquals(List.of("Last name : Doe", "Address : 1 Main St Paris IDF 75001"),
                lines(sixParts).subList(0, 2));
        assertEquals(2, lines(sixParts).size());
        sixParts.findViewById(R.id.addcontact).performClick();
        // Only the name row is stored for this card: the empty phone gives none, and this six-part
        // address gives no postal row either.
        assertEquals(1, contacts.data.size());
        assertEquals("Doe", contacts.data.get(0).getAsString(StructuredName.FAMILY_NAME));

        contacts.data.clear();
        // The seven ADR parts fill PO box, extended, street, city, region, postcode and country;
        // here both city and region are empty.
        scanned("BEGIN:VCARD\nADR:PO 12;Apt 4;2 High St;;;;France\nEND:VCARD").findViewById(R.id.addcontact).performClick();
        ContentValues postal = rows(contacts, StructuredPostal.CONTENT_ITEM_TYPE).get(0);
        assertEquals("PO 12", postal.getAsString(StructuredPostal.POBOX));
        // The extended part Apt 4 is appended to the street after a space.
        assertEquals("2 High St Apt 4", postal.getAsString(StructuredPostal.STREET));
        assertEquals("France", postal.getAsString(StructuredPostal.COUNTRY));
    }

    @Test
    public void aFailingBatchSaysSo() {
        QRScanActivity scan = scanned(johnsCard());
        scan.findViewById(R.id.addcontact).performClick();
        // With no provider under the contacts authority, the batch fails, a toast says so, and no
        // editor is started.
        assertEquals("The contact could not be added", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivityForResult());
    }
}
