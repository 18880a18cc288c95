/*
 * Exposes two SQLite tables, categories and contents, through content URIs. A static UriMatcher
 * turns each URI into one of four codes. Every operation switches on that code to pick the table,
 * and for the "/#" forms it adds an _id condition taken from the URI's second path segment. The
 * database comes from the MySQLiteHelper built in onCreate, which must run before any other
 * method. Insert, delete and update notify observers of the URI, and query registers its cursor on
 * that same URI, so open cursors learn of later changes.
 */
package ego.QRWidget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class QRWidgetContentProvider extends ContentProvider {

	private static final int ALL_CATEGORIES = 1;
	private static final int SINGLE_CATEGORY = 2;
	private static final int ALL_CONTENT = 3;
	private static final int SINGLE_CONTENT = 4;
	
	private static final String AUTHORITY = "ego.QRWidget.QRWidgetContentProvider";
	public static final Uri CATEGORY_URI = Uri.parse("content://" + AUTHORITY + "/categories");
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contents");
	 
	private MySQLiteHelper mDB;
	 
	/**
	 * Unregistered URIs match as NO_MATCH, which every switch below sends to its default branch,
	 * and that branch throws IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	 
	static {
		uriMatcher.addURI(AUTHORITY, "categories", ALL_CATEGORIES);
		uriMatcher.addURI(AUTHORITY, "categories" + "/#", SINGLE_CATEGORY);
		
		uriMatcher.addURI(AUTHORITY, "contents", ALL_CONTENT);
		uriMatcher.addURI(AUTHORITY, "contents" + "/#", SINGLE_CONTENT);
	}
	 
	@Override
	public boolean onCreate() {
		// The helper is kept for the provider's lifetime, and each operation asks it for the
		// writable database.
		mDB = new MySQLiteHelper(getContext());
		return false;
	}
	
	@Override
	public String getType(Uri uri) {
		String contentType;
		// The single-row and whole-table forms of a table map to the same type string.
		switch (uriMatcher.match(uri)) 
		{
			case ALL_CATEGORIES:
				contentType = "ego.QRWidget.QRWidgetContentProvider.categories";
				break;
			case SINGLE_CATEGORY:
				contentType = "ego.QRWidget.QRWidgetContentProvider.categories";
				break;
			case ALL_CONTENT:
				contentType = "ego.QRWidget.QRWidgetContentProvider.contents";
				break;
			case SINGLE_CONTENT:
				contentType = "ego.QRWidget.QRWidgetContentProvider.contents";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);			
		}		
		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		long id = 0;
		// Only the whole-table URIs accept inserts; a URI ending in an id falls to default and
		// throws.
		switch(uriMatcher.match(uri))
		{
			case ALL_CATEGORIES:
				id = db.insert(Tables.TABLE_QRCategory, null, values);
				break;
			case ALL_CONTENT:
				id = db.insert(Tables.TABLE_QRContent, null, values);
				break;	
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);			
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.parse(uri + "/" + id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch(uriMatcher.match(uri))
		{
			case ALL_CATEGORIES:
				queryBuilder.setTables(Tables.TABLE_QRCategory);
				break;
			case SINGLE_CATEGORY:
				queryBuilder.setTables(Tables.TABLE_QRCategory);
				// The path segments of .../categories/7 are "categories" and "7", so index 1 is
				// the id, and the "#" pattern means it is digits only.
				String categoryID = uri.getPathSegments().get(1);
				queryBuilder.appendWhere(Tables.COLUMN_ID + "=" + categoryID);
				break;
			case ALL_CONTENT:
				queryBuilder.setTables(Tables.TABLE_QRContent);
				break;
			case SINGLE_CONTENT:
				queryBuilder.setTables(Tables.TABLE_QRContent);
				String contentID = uri.getPathSegments().get(1);
				queryBuilder.appendWhere(Tables.COLUMN_ID + "=" + contentID);	
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);			
		}
		// SQLiteQueryBuilder joins the caller's selection to the appended id condition with AND.
		// No GROUP BY or HAVING is applied.
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		int rowDeleted = 0;
		switch(uriMatcher.match(uri))
		{
			case ALL_CATEGORIES:
				// With a null selection, SQLiteDatabase.delete removes every row of the table.
				rowDeleted = db.delete(Tables.TABLE_QRCategory, selection, selectionArgs);
				break;
			case SINGLE_CATEGORY:
				String categoryID = uri.getPathSegments().get(1);
				// The id condition comes first and the caller's selection is put in parentheses,
				// so an OR inside it cannot reach other rows. For id 7 and "title=?", the clause
				// is "_id=7 AND (title=?)".
				rowDeleted = db.delete(
						Tables.TABLE_QRCategory, 
						Tables.COLUMN_ID + "=" + categoryID 
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), 
						selectionArgs
						);
				break;
			case ALL_CONTENT:
				rowDeleted = db.delete(Tables.TABLE_QRContent, selection, selectionArgs);
				break;
			case SINGLE_CONTENT:
				String contentID = uri.getPathSegments().get(1);
				rowDeleted = db.delete(
						Tables.TABLE_QRContent, 
						Tables.COLUMN_ID + "=" + contentID 
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), 
						selectionArgs);	
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);			
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		int rowUpdated = 0;
		switch(uriMatcher.match(uri))
		{
			case ALL_CATEGORIES:
				// With a null selection, every row of the table takes the new values.
				rowUpdated = db.update(Tables.TABLE_QRCategory, values, selection, selectionArgs);			
				break;
			case SINGLE_CATEGORY:
				String categoryID = uri.getPathSegments().get(1);
				// The WHERE clause is built the same way as in delete, with the id first and the
				// caller's selection in parentheses.
				rowUpdated = db.update(
						Tables.TABLE_QRCategory, 
						values, 
						Tables.COLUMN_ID + "=" + categoryID 
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), 
						selectionArgs);
				break;
			case ALL_CONTENT:
				rowUpdated = db.update(Tables.TABLE_QRContent, values, selection, selectionArgs);			
				break;
			case SINGLE_CONTENT:
				String contentID = uri.getPathSegments().get(1);
				rowUpdated = db.update(
						Tables.TABLE_QRContent, 
						values, 
						Tables.COLUMN_ID + "=" + contentID 
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), 
						selectionArgs);	
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);			
		}
		// Observers are notified even when the count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowUpdated;
	}

		
}
