/*
 * Uses the app's content provider as another app would, through the
 * ego.QRWidget.QRWidgetContentProvider authority. The tests cover insert, query, update and delete
 * on the categories and contents tables, change notices, single-row URIs and MIME types. column()
 * reads one column of every matching row in id order and ends each value with a semicolon, so no
 * rows give the empty string. Each test starts from an empty database, so inserted ids begin at 1.
 */
package ego.QRWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Another app's editor uses the data API through its authority. */
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private static final Uri BASE = Uri.parse("content://ego.QRWidget.QRWidgetContentProvider");
    private static final Uri CATEGORIES = Uri.withAppendedPath(BASE, "categories");
    private static final Uri CONTENTS = Uri.withAppendedPath(BASE, "contents");

    private static ContentValues values(String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        return v;
    }

    private String column(Uri uri, String column) {
        // Sorting by Tables.COLUMN_ID keeps insertion order, and try-with-resources closes the
        // cursor.
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, Tables.COLUMN_ID)) {
            StringBuilder all = new StringBuilder();
            while (c.moveToNext()) {
                all.append(c.getString(0)).append(';');
            }
            return all.toString();
        }
    }

    @Test
    public void insertQueryUpdateDeleteBothTables() {
        // insert returns the table URI with the new row id appended, so the second category gets
        // id 2.
        Uri news = resolver.insert(CATEGORIES, values("name", "News"));
        Uri shop = resolver.insert(CATEGORIES, values("name", "Shop"));
        assertEquals(Uri.withAppendedPath(CATEGORIES, "2"), shop);
        // Querying an item URI returns only that one row.
        assertEquals("News;", column(news, "name"));

        ContentValues row = values("data", "https://example.org");
        // The category value is stored as given; no category with id 7 has to exist.
        row.put("category", "7");
        Uri first = resolver.insert(CONTENTS, row);
        Uri second = resolver.insert(CONTENTS, values("data", "second"));
        assertEquals(Uri.withAppendedPath(CONTENTS, "1"), first);
        assertEquals("https://example.org;second;", column(CONTENTS, "data"));

        // Update and delete on an item URI touch one row and report 1.
        assertEquals(1, resolver.update(second, values("data", "changed"), null, null));
        assertEquals(1, resolver.update(shop, values("name", "Shops"), null, null));
        assertEquals("https://example.org;changed;", column(CONTENTS, "data"));
        assertEquals("News;Shops;", column(CATEGORIES, "name"));

        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, resolver.delete(news, null, null));
        assertEquals("changed;", column(CONTENTS, "data"));
        assertEquals("Shops;", column(CATEGORIES, "name"));
        // With no selection, a delete on a table URI removes every remaining row; one row is left
        // in each table here, so each call reports 1.
        assertEquals(1, resolver.delete(CATEGORIES, null, null));
        assertEquals(1, resolver.delete(CONTENTS, null, null));
        assertEquals("", column(CONTENTS, "data"));
    }

    @Test
    public void aQueriedCursorHearsOfLaterChanges() {
        // A null projection returns all columns.
        Cursor contents = resolver.query(CONTENTS, null, null, null, null);
        List<Boolean> changes = new ArrayList<>();
        contents.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.add(selfChange);
            }
        });
        // One insert and one update give two notices to the cursor's observer; the idle runs
        // anything posted to the main looper before they are counted.
        resolver.update(resolver.insert(CONTENTS, values("data", "a")), values("data", "b"), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.size());
        contents.close();
    }

    @Test
    public void singleRowUrisReachOnlyThatRowAndItsSelection() {
        resolver.insert(CONTENTS, values("data", "a"));
        Uri b = resolver.insert(CONTENTS, values("data", "b"));
        assertEquals("b;", column(b, "data"));
        // The row id still limits the change: "data = ? OR 1" alone would match both rows, yet
        // only row b is updated.
        assertEquals(1, resolver.update(b, values("data", "x"), "data = ? OR 1", new String[] {"a"}));
        assertEquals("a;x;", column(CONTENTS, "data"));
        // Row b now holds x, so "data = 'a'" fails for it and nothing is deleted; adding OR 1
        // makes b match, and row a is still untouched.
        assertEquals(0, resolver.delete(b, "data = 'a'", null));
        assertEquals(1, resolver.delete(b, "data = 'a' OR 1", null));
        assertEquals("a;", column(CONTENTS, "data"));
    }

    @Test
    public void typesAndUnknownUris() {
        // Item URIs and table URIs share one MIME type per table.
        assertEquals("ego.QRWidget.QRWidgetContentProvider.categories", resolver.getType(CATEGORIES));
        assertEquals("ego.QRWidget.QRWidgetContentProvider.categories",
                resolver.getType(Uri.withAppendedPath(CATEGORIES, "3")));
        assertEquals("ego.QRWidget.QRWidgetContentProvider.contents", resolver.getType(CONTENTS));
        assertEquals("ego.QRWidget.QRWidgetContentProvider.contents",
                resolver.getType(Uri.withAppendedPath(CONTENTS, "3")));

        Uri unknown = Uri.withAppendedPath(BASE, "things");
        Uri notANumber = Uri.withAppendedPath(CONTENTS, "x");
        // Unknown paths, non-numeric ids and insert on an item URI all throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(notANumber, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("data", "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(Uri.withAppendedPath(CONTENTS, "1"), values("data", "x")));
    }
}
