/*
 * Shows one dialog as soon as the activity starts, displaying the QR code image saved in the app's
 * private files directory, if one exists. onCreate asks for the dialog by id, onCreateDialog
 * builds it from the dialog layout, and the OK button ends the activity.
 */
package ego.QRWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

public class InputDialog extends Activity {

      // identifiant de la boite de dialogue 
      private static final int OK_CANCEL_DIALOG = 0;

      private EditText mEditText; // composant de saisie


      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // showDialog calls onCreateDialog below the first time this id is requested, and the
            // activity manages the dialog from then on.
            showDialog(OK_CANCEL_DIALOG);
      }

      // GESTIONNAIRE DES BOITES DE DIALOGUE
      @Override
      protected Dialog onCreateDialog(int id) {
            Dialog dialog = null;

            switch (id) {
            case OK_CANCEL_DIALOG:

                  /*
                   * on construit la boite à partir du layout dialog
                   */
                  LayoutInflater factory = LayoutInflater.from(this);
                  final View dialgLayout = factory.inflate(R.layout.dialog, null);

                  final ImageView qrcode = (ImageView)dialgLayout.findViewById(R.id._qrCode);
                  
                  // affiche le QR code enregistré s'il existe
                  String filesDir = getFilesDir().getAbsolutePath();
                  // The image is looked up under this fixed name inside getFilesDir, so it must be
                  // written there under exactly this name to appear.
                  String file=(filesDir + "/myQRCode.jpg");
                  File f = new File(file);
                  // When the file is missing, the image view keeps whatever the layout gives it.
                  if(f.exists()){
                	  Bitmap bm = BitmapFactory.decodeFile(file); 
                	  qrcode.setImageBitmap(bm);
                  }

                  // Construction de la boite de dialogue
                  dialog = new AlertDialog.Builder(this).setView(dialgLayout)

                              .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                                // Finishing here closes the activity together with
                                                // the dialog, since the dialog is its only content.
                                                finish();
                                          }
                              }).create(); // create() obligatoire !

                  break;

            }

            // Any id other than OK_CANCEL_DIALOG yields null.
            return dialog;

      }

}
