/*
 * Loads the rows of the content table as Content objects through a MySQLiteHelper. open() must be
 * called before getAllContents, because the query goes through the database field that open()
 * sets, and that field is null until then. close() closes the helper, which owns the database it
 * handed out.
 */
package ego.QRWidget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content table of MySQLiteHelper's database. open() before use, close() after.
 */
public class DataSource {

	private final MySQLiteHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * This order fixes the cursor indexes 0 to 4 that getAllContents reads, so reordering it means
	 * changing those indexes too.
	 */
	private static final String[] allColumns = {
			MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_data,
			MySQLiteHelper.COLUMN_dataLite,
			MySQLiteHelper.COLUMN_description,
			MySQLiteHelper.COLUMN_category };

	public DataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** Every content row, in _id order. */
	public List<Content> getAllContents() {
		List<Content> contents = new ArrayList<Content>();
		Cursor cursor = database.query(MySQLiteHelper.TABLE_QRContent, allColumns,
				null, null, null, null, MySQLiteHelper.COLUMN_ID);
		// The finally closes the cursor even if reading a row throws; an empty table gives an
		// empty list, never null.
		try {
			while (cursor.moveToNext()) {
				contents.add(new Content(cursor.getLong(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4)));
			}
		} finally {
			cursor.close();
		}
		return contents;
	}
}
