/*
 * Edits the user's own contact card and keeps it in one row of the content table, for the category
 * given by R.string.category_id. getData finds that row and keeps its cursor and _id. onCreate
 * fills the form from the row's content text or, when no row exists, inserts an empty one and
 * looks it up again. Each pause rebuilds three strings from the form: a newline list, a full vCard
 * and a short vCard. It writes them back to the same row by _id, so that row must exist before the
 * first onPause.
 */
package ego.QRWidget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

public class QRGenActivity extends Activity{
	String photo = "";
	/**
	 * Stays -1 until getData finds a matching row.
	 */
	int id = -1;  // contient l'id de l'objet système de la table content dont la catégori
	                          // correspond à celle que l'on cherche
	Cursor cursor = null;
	
	// recherche de l'ID de l'objet système correspondant à la catégori pour laquelle
    // l'utilisateur souhaite afficher ou saisir les données.
	private void getData(){
		
		// The layout is set again on each call, so the second call from onCreate rebuilds the form
		// views.
		setContentView(R.layout.qrgen);

		ContentResolver rs = getContentResolver();
		String[] projection = new String[] {
				MySQLiteHelper.COLUMN_ID,
				MySQLiteHelper.COLUMN_content 
		};
		// The category value is passed as a bound argument rather than concatenated into the
		// selection.
		final String where = MySQLiteHelper.COLUMN_category + " = ?";
		
		// Values of parameters in the where clause
		    final String[] whereValues = new String[] {
		    		// on cherche toutes les données correspondant à la catégori spécifiée dans le layout
		    		getResources().getString(R.string.category_id)
		        };
		    
		    // Query Description
		    if(cursor != null)
		    	cursor.close();
		    // The previous cursor is closed before a new one replaces it, so the second getData
		    // call in onCreate does not leave the first open.
		    cursor = rs.query(
		    		Tables.CONTENT_URI,
		    		projection,
		    		where,
		    		whereValues,
		    		null);
		    
		    // With several matching rows only the first is used; with none, id keeps its earlier
		    // value.
		    if(cursor != null && cursor.getCount() > 0){
		    	cursor.moveToFirst();
		    	id = cursor.getInt(0);
		    }
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getData();
		if(cursor != null && cursor.getCount() > 0){
			 // Index 1 is the content column, following the projection order.
			 String result = cursor.getString(1);
			 if(result != null){
				 // Content has the shape written by save: "QRWidget" at index 0, then twelve
				 // values, so tr[1] to tr[12] map onto the form. split drops trailing empty
				 // strings, so when role and organisation were blank the array has 11 entries;
				 // tr[11] then throws and the catch leaves those two fields empty.
				 String[] tr = result.split("\n");
				 try{
					 EditText nameInput = (EditText)findViewById(R.id.tname);
					 nameInput.setText(tr[1]);
					 EditText lastNameInput = (EditText)findViewById(R.id.lastName);
					 lastNameInput.setText(tr[2]);
					 EditText tel1Input = (EditText)findViewById(R.id.tel1);
					 tel1Input.setText(tr[3]);
					 EditText tel2Input = (EditText)findViewById(R.id.tel2);
					 tel2Input.setText(tr[4]);
					 // The view with id fax holds the value that save stores and exports as the
					 // email.
					 EditText emailInput = (EditText)findViewById(R.id.fax);
					 emailInput.setText(tr[5]);
					 EditText streetInput = (EditText)findViewById(R.id.street);
					 streetInput.setText(tr[6]);
					 EditText cityInput = (EditText)findViewById(R.id.city);
					 cityInput.setText(tr[7]);
					 EditText stateInput = (EditText)findViewById(R.id.state);
					 stateInput.setText(tr[8]);
					 EditText zipInput = (EditText)findViewById(R.id.zip);
					 zipInput.setText(tr[9]);
					 EditText titleInput = (EditText)findViewById(R.id.title);
					 titleInput.setText(tr[10]);
					 EditText roleInput = (EditText)findViewById(R.id.role);
					 roleInput.setText(tr[11]);
					 EditText organisationInput = (EditText)findViewById(R.id.organisation);
					 organisationInput.setText(tr[12]);
				 }
				 catch (Exception ex) { }
			 }
		}
		else{			    
			// add inserts a row holding only the category; getData then queries again to pick up
			// its generated _id and set the layout.
			add(); // création de l'objet système  
			getData(); // on recherche son id pour l'utiliser pour saisir les données
		}
	}
	
	Activity getActivity() {
		return this;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The cursor stays open for the activity's lifetime and is closed only here.
		if(cursor != null)
			cursor.close();
	}
	
	// Sauvegarde des données lorsque l'activité passe en pause.
	@Override
	public void onPause(){
		super.onPause();
		// Saving on every pause, including the one before destruction, is what persists the form's
		// edits.
		save();
	}

	
	private void add(){	
		try{
			ContentResolver rs = null;
			rs = getContentResolver();
			
            ContentValues v = new ContentValues();
            
            // catégorie pour laquelle l'utilisateur souhaite entrer des données
            v.put(MySQLiteHelper.COLUMN_category, getResources().getString(R.string.category_id));
            
            rs.insert(Tables.CONTENT_URI, v);
 
	     }
		catch(RuntimeException e){
			// A failed insert is only logged; id then stays at -1.
			Log.e("QRText", "Failed to add new content: " + e.getMessage());
		}
		catch(Exception e){
			Log.e("QRText", "Failed to add new content: " + e.getMessage());
			}
	}
	
	private void saveCurrent(String content, String data, String data_lite){
		  
		  // Connection à la base de données
		  ContentResolver rs = getContentResolver();   
		  ContentValues v = new ContentValues();
	        
		  // Nom du centre
	      v.put(MySQLiteHelper.COLUMN_description, getResources().getString(R.string.qr_pi));
	        
	      v.put(MySQLiteHelper.COLUMN_data, data);
	      v.put(MySQLiteHelper.COLUMN_dataLite, data_lite);
	        
	      // Message du jour
	      v.put(MySQLiteHelper.COLUMN_content, content);
          v.put(MySQLiteHelper.COLUMN_category, getResources().getString(R.string.category_id));

          // on se contente de modifier la ligne
	      rs.update(Tables.CONTENT_URI, v, MySQLiteHelper.COLUMN_ID+" = "+ id, null);
	}     

	/**
	 * Reads the twelve inputs in the same order onCreate fills them; changing one order without
	 * the other shifts every value.
	 */
	public void save(){    	
		EditText nameInput = (EditText)findViewById(R.id.tname);
		String tname = nameInput.getText().toString();

		EditText lastNameInput = (EditText)findViewById(R.id.lastName);
		String tlastName = lastNameInput.getText().toString();
		
		EditText tel1Input = (EditText)findViewById(R.id.tel1);
		String ttel1 = tel1Input.getText().toString();

		EditText tel2Input = (EditText)findViewById(R.id.tel2);
		String ttel2 = tel2Input.getText().toString();

		EditText emailInput = (EditText)findViewById(R.id.fax);
		String temail = emailInput.getText().toString();

		EditText streetInput = (EditText)findViewById(R.id.street);
		String street = streetInput.getText().toString();

		EditText cityInput = (EditText)findViewById(R.id.city);
		String city = cityInput.getText().toString();

		EditText stateInput = (EditText)findViewById(R.id.state);
		String state = stateInput.getText().toString();

		EditText zipInput = (EditText)findViewById(R.id.zip);
		String zip = zipInput.getText().toString();

		EditText titleInput = (EditText)findViewById(R.id.title);
		String title = titleInput.getText().toString();

		EditText roleInput = (EditText)findViewById(R.id.role);
		String role = roleInput.getText().toString();

		EditText organisationInput = (EditText)findViewById(R.id.organisation);
		String organisation = organisationInput.getText().toString();

		// The short form carries only the name and both phones.
		String dataLite = "BEGIN:VCARD\nN:" + tlastName + ";" + tname + "\nTEL:" // nom affiché
				+ ttel1 +  "\nTEL:" + ttel2 + "\nEND:VCARD";
				
		String content = "QRWidget\n" + tname + "\n" + tlastName + "\n"
				+ ttel1 + "\n" + ttel2 + "\n" + temail + "\n" + street + "\n" 
				+ city + "\n" + state + "\n" + zip + "\n" + title + "\n"
				+ role + "\n" + organisation;
		
		// ADR follows the vCard part order: post box, extended, street, city, region, postal code,
		// country. The first two parts are empty here. The trailing "; " gives a seventh part that
		// is not empty, so splitting on ';' yields exactly seven parts, the count QRScanActivity
		// requires.
		String data = "BEGIN:VCARD\nN:" + tlastName + ";" + tname + "\nTEL:" // nom affiché
			+ ttel1 +  "\nTEL:" + ttel2 + "\nEMAIL:" + temail + "\nADR:;;"
			+ street + ";" + city + ";" + state + ";" + zip + "; " + "\nTITLE:" + title + "\nROLE:"
			+ role + "\nORG:" + organisation + "\nEND:VCARD";

		saveCurrent(content, data, dataLite);	
	}  	
}
