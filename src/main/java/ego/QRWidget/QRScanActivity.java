/*
 * Shows the fields of a scanned vCard passed in the "param" extra and, on a button press, inserts
 * them as a new device contact and opens it for editing. onCreate splits the text into lines and
 * accepts it only if the first line is BEGIN:VCARD; affiche then adds one labelled line per
 * recognised field. addContact turns each "KEY:value" line into a ContactsContract insert through
 * getBuilder. Each insert back-references the raw contact created first, and all are applied as
 * one batch. Title, role and organisation lines share one Organization insert held in orgbuilder,
 * which is appended after the loop.
 */
package ego.QRWidget;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class QRScanActivity extends Activity{
	
	/**
	 * Next id given to each added TextView; being static, it keeps counting across instances of
	 * the activity.
	 */
	static int id = 234000;
	/**
	 * Stays null when the activity starts without extras, and then the add button does nothing.
	 */
	String tbReq[]; // contiendra les données du qr code sous forme de tableau de String
	
	View.OnClickListener addcontact = new View.OnClickListener(){
		
		@Override
		public void onClick(View v){
			addContact(tbReq);
		}
	};
	
	/**
	 * getBuilder and affiche compare keys by index in this array, so the order here decides which
	 * branch handles which key.
	 */
	String[] fields = {"N", "TEL", "EMAIL", "ADR", "TITLE", "ROLE", "ORG", "PHOTO"};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrscan);
        Button b1 = (Button)findViewById(R.id.addcontact);
        // The listener is bound before the text is parsed; if the text is rejected, the activity
        // finishes anyway.
        b1.setOnClickListener(addcontact);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	String s = extras.getString("param");
        	// For example, "BEGIN:VCARD\nN:Doe;John\nTEL:123\nEND:VCARD" gives four lines, with
        	// tbReq[0] equal to "BEGIN:VCARD".
        	tbReq = s.split("\n");
        	if("BEGIN:VCARD".equals(tbReq[0])){
        		affiche(tbReq);
        	}
        	else{
        		// Any other first line shows an error toast and closes the activity without
        		// displaying anything.
        		Toast.makeText(getApplicationContext(), R.string.qr_msg_invalid_qrcode, Toast.LENGTH_SHORT).show();
        		finish();
        	}
              
        }
        
	}
	
	
	/**
	 * Ajoute le correspondant dans le téléphone
	 */
	private void addContact(String[] t){
		if(t != null){
  		
  		ArrayList<ContentProviderOperation> ops = 
  			                  new ArrayList<ContentProviderOperation>();
  		
  		ContentProviderOperation.Builder op_b = null;
  		
  		// This raw contact insert, made with null account name and type, must stay first: every
  		// withValueBackReference(..., 0) below points to its result at position 0.
  		op_b = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
  		op_b.withValue(RawContacts.ACCOUNT_NAME, null);
  		op_b.withValue(RawContacts.ACCOUNT_TYPE, null);
  		
  		ops.add(op_b.build());
  		    		
  		ContentProviderOperation.Builder b = null;
  		
  		for(int i = 0; i < t.length; i++){
  			// Only the first two ':' parts are used; lines without a ':' are skipped. BEGIN and
  			// END lines reach getBuilder but add no operation.
  			String[] tt = t[i].split(":");
  			if(tt.length >= 2){
  				b = getBuilder(tt[0], tt[1]);
  				if(b != null)
  			       ops.add(b.build()); 
  			}
  		}
  		
  		// on ajoute l'organisation si elle est définie
  		if(orgbuilder != null)
  			ops.add(orgbuilder.build());
  		
  		try{
  			ContentResolver cr = getContentResolver();
  			// result[0] is the outcome of the raw contact insert; its uri is turned into the
  			// lookup URI the edit screen opens.
  			ContentProviderResult[] result = 
  			                  cr.applyBatch(ContactsContract.AUTHORITY, ops); 
  			
  			Uri uriContact = RawContacts.getContactLookupUri(cr, 
  					                                   result[0].uri); 
  			
  			
  			Intent intentcont = new Intent();
  			intentcont.setAction(android.content.Intent.ACTION_EDIT);
  			intentcont.setData(uriContact);
  			                 
  			startActivityForResult(intentcont, 1);
  			
  		}
  		catch(Exception e){
  			e.printStackTrace();
  			// Any failure in the batch or the lookup shows the bd_eac toast instead of opening the
  			// editor.
  			Toast.makeText(this, R.string.bd_eac, Toast.LENGTH_SHORT).show();
  		}
  	}	
	}
	
	
	/**
	 * Kept as a field so that TITLE, ROLE and ORG lines all add their values to one Organization
	 * insert; whichever of them comes first creates it.
	 */
	ContentProviderOperation.Builder orgbuilder = null;
	
	/**
	 * Retourne un builder sur base du champ passé en paramètre 
	 *  
	 * @param cmd le nom du champ 
	 * @param value la valeur du champ
	 * @return le builder, ou null si le champ n'en demande pas
	 */
	private ContentProviderOperation.Builder getBuilder(String cmd, String value){
  		
  		// A null return tells addContact to add nothing for this line; the TITLE, ROLE and ORG
  		// branches also return null.
  		ContentProviderOperation.Builder b = null;
  		
  		if(cmd.equals(fields[0])){ // N
  			b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  		    
  			// The first ';' part goes to FAMILY_NAME and the second, if present, to GIVEN_NAME.
  			// Further parts are ignored.
  			String[] s = value.split(";");
  			
  			// The name row links to the new raw contact through back reference 0.
  			b.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
  	  	    .withValue(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE)
  	  	    .withValue(StructuredName.FAMILY_NAME, s[0]);
  			
  			if(s.length > 1)
  				b.withValue(StructuredName.GIVEN_NAME, s[1]);
  		}
  		else
  		if(cmd.equals(fields[1])){ // TEL
  			b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  		    // Each phone is inserted as a work number, whatever its place in the card.
  		    b.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
  	       .withValue(Data.MIMETYPE,
  	    		       Phone.CONTENT_ITEM_TYPE)
  	    		       .withValue(Phone.NUMBER, value)
  	    		         .withValue(Phone.TYPE, Phone.TYPE_WORK);
  		}
  		else
  		if(cmd.equals(fields[2])){ // EMAIL
  			b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  		    b.withValueBackReference(Email.RAW_CONTACT_ID, 0)
  	       .withValue(Data.MIMETYPE,
  	    		       Email.CONTENT_ITEM_TYPE)
  	    		       .withValue(Email.DATA, value);
  		}
  		else
  		if(cmd.equals(fields[3])){ //ADR : c'est quand même un cas plus complexe
  		   
  			// Example with what QRGenActivity writes: ";;12 Main St;Paris;IDF;75001; " splits into
  			// seven parts, the first two empty and the last a single space that trims to empty.
  			String[] adr = value.split(";");
  			
  			// With any other part count b stays null and no address is added. Splitting on ';'
  			// drops trailing empty parts, so without that final space the same text would give six
  			// parts.
  			if(adr.length == 7){
  					 			   
  			   b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
               b.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, 0);
               
               // Each branch that finds text sets the MIME type again on the same builder, so it
               // is present whenever at least one part is.
               int nbr = 0; // nombre de ligne correcte

               adr[0] = adr[0]. trim();
  			   if(adr[0] != null && !adr[0].equals("")){
  				 b.withValue(Data.MIMETYPE,
 	    		              StructuredPostal.CONTENT_ITEM_TYPE)
 	    		  .withValue(StructuredPostal.POBOX, adr[0]);
  				// The part is shown between bars so that surrounding spaces would be visible.
  				Toast.makeText(getApplicationContext(), "0|"+adr[0]+"|", 
  						                    Toast.LENGTH_SHORT).show();
  				 nbr++;
  			   }
  			   
  			   adr[1] = adr[1]. trim();
  			   if(adr[1] != null && !adr[1].equals("")){
 		  		 b.withValue(Data.MIMETYPE,
	    		              StructuredPostal.CONTENT_ITEM_TYPE)
	    		  .withValue(StructuredPostal.STREET, adr[1]);
 		  		Toast.makeText(getApplicationContext(), "1|"+adr[1]+"|", 
                                        Toast.LENGTH_SHORT).show();
 		  		nbr++;
  			   }
  			   
  			   adr[2] = adr[2]. trim();
  			   if(adr[2] != null && !adr[2].equals("")){
  				 b.withValue(Data.MIMETYPE,
	    		              StructuredPostal.CONTENT_ITEM_TYPE)
	    		  .withValue(StructuredPostal.STREET, adr[1].equals("") ? adr[2] : adr[2] + " " + adr[1]);
                  nbr++;
  				Toast.makeText(getApplicationContext(), "2|"+adr[2]+"|", 
                                         Toast.LENGTH_SHORT).show();
             }
  			   
  			   adr[3] = adr[3]. trim();
  			   if(adr[3] != null && !adr[3].equals("")){
         		  		 b.withValue(Data.MIMETYPE,
	    		              StructuredPostal.CONTENT_ITEM_TYPE)
	    		  .withValue(StructuredPostal.CITY, adr[3]);
         		nbr++;
  			   }
  			   
  			   adr[4] = adr[4]. trim();
  			   if(adr[4] != null && !adr[4].equals("")){
         		  		 b.withValue(Data.MIMETYPE,
	    		              StructuredPostal.CONTENT_ITEM_TYPE)
	    		  .withValue(StructuredPostal.REGION, adr[4]);
         		nbr++;
  			   }	   
  			   
  			   adr[5] = adr[5]. trim();
  			   if(adr[5] != null && !adr[5].equals("")){
         		  		 b.withValue(Data.MIMETYPE,
	    		              StructuredPostal.CONTENT_ITEM_TYPE)
	    		  .withValue(StructuredPostal.POSTCODE, adr[5]);
         		nbr++;
  			   }	   
  			   
  			   // The seventh part goes to the country.
  			   adr[6] = adr[6]. trim();
  			   if(adr[6] != null && !adr[6].equals("") && !adr[6].equals("\n")){
         		  		 b.withValue(Data.MIMETYPE,
         		              StructuredPostal.CONTENT_ITEM_TYPE)
         		  .withValue(StructuredPostal.COUNTRY, adr[6]);   
         		nbr++;  
         		Toast.makeText(getApplicationContext(), "6|"+adr[6]+"|", 
                                         Toast.LENGTH_SHORT).show();
  			   }	
  			   
  			   // Dropping the builder keeps an empty postal row out of the batch.
  			   if(nbr == 0) // cela veut dire que l'adresse est complétemment vide
  				 b = null;
  			}
  		}
  		else                                     
  		if(cmd.equals(fields[4])){ // TITLE : il faut créer un autre builder
  			if(orgbuilder == null) // pour ne pas écraser la valeur précédente
               orgbuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  			
  			// The back reference and MIME type are set again on the same builder; only the TITLE
  			// value is specific to this branch.
  			orgbuilder.withValueBackReference(Organization.RAW_CONTACT_ID, 0)
  		     .withValue(Data.MIMETYPE,
         		              Organization.CONTENT_ITEM_TYPE)
         		  .withValue(Organization.TITLE, value);
  			
  			// addContact appends orgbuilder once after the loop, however many of TITLE, ROLE and
  			// ORG appear.
  			b = null;
  		}
  		else
  		if(cmd.equals(fields[5])){ // ROLE : il faut aussi créer un autre builder
  			if(orgbuilder == null)
  			   orgbuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  			
              orgbuilder.withValueBackReference(Organization.RAW_CONTACT_ID, 0)
  		     .withValue(Data.MIMETYPE,
  		              Organization.CONTENT_ITEM_TYPE)
  		  .withValue(Organization.JOB_DESCRIPTION, value); // ROLE
		
  		    b = null;
  		}
  		else
  		if(cmd.equals(fields[6])){ // ORG : 
  			if(orgbuilder == null)
  			   orgbuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
  			
              orgbuilder.withValueBackReference(Organization.RAW_CONTACT_ID, 0)
  		     .withValue(Data.MIMETYPE,
  		              Organization.CONTENT_ITEM_TYPE)
  		  .withValue(Organization.COMPANY, value);
              
  		      b = null;
  		}
  		else{
  			// Any other key, such as BEGIN or END, produces no operation.
  			b = null;
  		}
  		
  		return b;
	}
	
	
			/**
			 * Appends one TextView to monlayout per recognised line, in the order the lines
			 * appear, and ignores unknown keys. Values are HTML-escaped before being placed after
			 * the bold label, so markup in the scanned text is shown as plain characters.
			 */
			public void affiche(String[] t){
				
				for(int i = 0; i < t.length; i++){
		  			String[] ts = t[i].split(":");
		  			if(ts.length >= 2){
		  				if(ts[0].equals(fields[0])){ // N
		  					LinearLayout l = 
		  						(LinearLayout)findViewById(R.id.monlayout);
		  					l.setSaveEnabled(true);
		  					TextView tv = new TextView(this);
		  				    Spanned sp = 
		  					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_last_name)+
		  					                            " :</b> "+TextUtils.htmlEncode(ts[1].replace(";", " ")));
		  				    tv.setText(sp);
		  				    tv.setSaveEnabled(true);
		  				    
		  				    tv.setId(id++); // on lui attribue un id pour faire en sorte qu'il soit automatiquement sauvegardé
		  				    
		  	                l.addView(tv);
		  				}
		  				else
		  			    if(ts[0].equals(fields[1])){ // TEL
		  			    	LinearLayout l = 
		  			    		(LinearLayout)findViewById(R.id.monlayout);
		  			    	TextView tv = new TextView(this);
		  			      // Every TEL line, first or second, gets the qr_tel1 label.
		  			      Spanned sp = 
     					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_tel1)+
     					                            " :</b> "+TextUtils.htmlEncode(ts[1]));
		  			       
		  			          tv.setText(sp);
		  			          tv.setId(id++);
		  				      tv.setSaveEnabled(true);
		  				      
		  				      l.addView(tv);
		  			    }
		  			    else
		  				if(ts[0].equals(fields[2])){ // EMAIL
		  					LinearLayout l = 
		  						(LinearLayout)findViewById(R.id.monlayout);
		  					TextView tv = new TextView(this);
		  			      Spanned sp = 
         					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_email)+
      					                            " :</b> "+TextUtils.htmlEncode(ts[1]));
		  			      tv.setText(sp);
		  			      tv.setId(id++);
		  				  tv.setSaveEnabled(true);
		  				      
		  				  l.addView(tv);
		  				}
		  				else
		  				if(ts[0].equals(fields[3])){ // ADR
		  				  	LinearLayout l = 
		  				  		(LinearLayout)findViewById(R.id.monlayout);
		  				  	TextView tv = new TextView(this);
		  				    Spanned sp = 
     					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_gr_adress)+
     					                            " :</b> "+TextUtils.htmlEncode(ts[1].replace(";", " ")));
     					    tv.setText(sp);
     					    tv.setId(id++);
     					    tv.setSaveEnabled(true);
     					      
     					    l.addView(tv);
		  				}
		  				else
		  				if(ts[0].equals(fields[4])){ // TITLE
		  					LinearLayout l = 
		  						(LinearLayout)findViewById(R.id.monlayout);
		  					TextView tv = new TextView(this);
		  					Spanned sp = 
     					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_title)+
     					                            " :</b> "+TextUtils.htmlEncode(ts[1]));
		  				   tv.setText(sp);
		  				   tv.setId(id++);
		  				   tv.setSaveEnabled(true);
		  				      
		  				   l.addView(tv);
		  				}
		  				else
		  				if(ts[0].equals(fields[5])){ // ROLE
		  					LinearLayout l = 
		  						(LinearLayout)findViewById(R.id.monlayout);
		  					TextView tv = new TextView(this);
		  			      Spanned sp = 
     					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_role)+
     					                            " :</b> "+TextUtils.htmlEncode(ts[1]));
		  				  tv.setText(sp);
		  				  tv.setId(id++);
	  				      tv.setSaveEnabled(true);
		  				      
		  				  l.addView(tv);
		  				}
		  				else
		  				if(ts[0].equals(fields[6])){ // ORG
		  					// TITLE, ROLE and ORG each get their own line here, although
		  					// addContact merges them into one contact row.
		  					LinearLayout l = 
		  						(LinearLayout)findViewById(R.id.monlayout);
		  					TextView tv = new TextView(this);
		  			      Spanned sp = 
     					  Html.fromHtml("<b>"+getResources().getString(R.string.qr_organisation)+
     					                            " :</b> "+TextUtils.htmlEncode(ts[1]));
		  				  tv.setText(sp);
		  				  tv.setId(id++);
		  				  tv.setSaveEnabled(true);
		  				      
		  				  l.addView(tv);
		  				}
		  			}
				}
  
  		}
}
