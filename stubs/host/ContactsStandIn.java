/*
 * HOST STAND-IN, not part of the app: the device's contacts provider (authority
 * com.android.contacts), which Robolectric lacks. It keeps what is inserted in memory and answers
 * the raw-contact query that RawContacts.getContactLookupUri makes. Registered by the start
 * (LauncherStart) and the tests with Robolectric.setupContentProvider.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

    /** The raw contacts inserted (their id is their index + 1), and the data rows. */
    public final List<ContentValues> rawContacts = new ArrayList<>();
    public final List<ContentValues> data = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? rawContacts : data;
        table.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, table.size());
    }

    /** content://com.android.contacts/raw_contacts/N/data: the contact id and lookup key of N. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(new String[] {RawContacts.CONTACT_ID, Contacts.LOOKUP_KEY});
        if (path.size() == 3 && path.get(0).equals("raw_contacts")
                && path.get(2).equals(RawContacts.Data.CONTENT_DIRECTORY)) {
            long id = Long.parseLong(path.get(1));
            if (id >= 1 && id <= rawContacts.size()) {
                // Gives one row whose contact id equals the raw contact id and whose lookup key is
                // "lookup" plus that id. The real provider gives the aggregated contact's own id
                // and key.
                cursor.addRow(new Object[] {id, "lookup" + id});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update and delete change nothing and return 0, while the real provider changes the
        // matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
