/*
 * Holds the table and column names used in the provider's SQL, along with the same two content
 * URIs the provider defines. The provider's single-row URIs are matched against the "_id" column.
 */
package ego.QRWidget;

import android.net.Uri;

public class Tables {
	
	private static final String AUTHORITY = "ego.QRWidget.QRWidgetContentProvider";
	public static final Uri CATEGORY_URI = Uri.parse("content://" + AUTHORITY + "/categories");
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contents");
		
	public static final String COLUMN_ID 			= "_id";
	public static final String COLUMN_title 		= "title";
	public static final String COLUMN_dataLite 		= "data_lite";
	public static final String COLUMN_data 			= "data";	
	public static final String COLUMN_description 	= "description";
	public static final String COLUMN_category 		= "category";
	
	public static final String COLUMN_category_name = "name";
	public static final String COLUMN_content 		= "content";
	/**
	 * The table names hold the same strings as the columns COLUMN_category and COLUMN_content.
	 */
	public static final String TABLE_QRCategory 	= "category";
	public static final String TABLE_QRContent 		= "content";

}
