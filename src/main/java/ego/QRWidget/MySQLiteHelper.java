/*
 * Defines the SQLite schema for stored QR content and categories, and the column names other
 * classes use to read and write it. SQLiteOpenHelper calls onCreate when the database file does
 * not exist yet, and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade
 * path drops both tables and rebuilds them through onCreate.
 */
package ego.QRWidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	// Nom de la table
	public static final String TABLE_QRContent = "content";
	public static final String TABLE_QRCategory = "category";

	// Les colones
	public static final String COLUMN_content = "content";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_category = "category";
	public static final String COLUMN_description = "description";
	public static final String COLUMN_dataLite = "data_lite";
	public static final String COLUMN_data = "data";

	public static final String COLUMN_title = "title";
	/**
	 * Name column of the category table; the content table refers to a category only through its
	 * integer category column, with no foreign key declared.
	 */
	public static final String COLUMN_category_name = "name";

	// Requête DDL de création d'une table 
	// Table content
	private static final String TABLE_CONTENT_CREATE = "create table " 
							+ TABLE_QRContent 
							+ "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_content
							+ " text, " + COLUMN_category + " integer, " + COLUMN_dataLite + " text, " + COLUMN_data + " text, " +	
							COLUMN_title + " text, " + COLUMN_description + " text);";

	// Table category
	private static final String TABLE_CATEGORY_CREATE = "create table " 
							+ TABLE_QRCategory 
							+ "(" + COLUMN_ID + " integer primary key autoincrement,"
							+ COLUMN_category_name + " text);";

	private static final String DATABASE_NAME = "QRWidgetdb.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which erases every stored row.
	 */
	private static final int DATABASE_VERSION = 2;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Exécution de la requête DDL de création de table.
		database.execSQL(TABLE_CONTENT_CREATE);
		// Both tables are created in the same call, so a new database starts with both.
		database.execSQL(TABLE_CATEGORY_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to " 
						+ newVersion + ", which will destroy all old data");

		// Suppresion de la table
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QRContent);
		// IF EXISTS lets the upgrade run even when a table is absent; onCreate then recreates both
		// empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QRCategory);
		
		// Recréation.
		onCreate(db);
	}

} // Class end.
