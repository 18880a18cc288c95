/*
 * Shows the stored QR contents as thumbnails in a carousel and, when one is tapped, pushes its QR
 * code into the home-screen widget. onCreate reads the contents from DataSource, renders each one
 * to a PNG file with saveImage, and wraps the rendered ones in CarouselDataItem objects for
 * CarouselViewAdapter. A bottom row of buttons, one per installed activity in the
 * ego.QRWidget.edit category, filters the adapter by the category string held in each button's
 * tag. onItemClick then calls saveDataLite, which encodes the item's lite data as a
 * dark-on-transparent image, saves it, replaces the widget layout and lets the activity finish.
 */
package ego.QRWidget.carousel;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import ego.QRWidget.Content;
import ego.QRWidget.DataSource;
import ego.QRWidget.QRWidget;
import ego.QRWidget.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Activity showing the stored QR codes in a carousel
 * 
 */
public class MainActivity extends Activity implements
                                          AdapterView.OnItemClickListener {
    /** Singleton responsible to manage any global variable */
    Singleton m_Inst = Singleton.getInstance();

    /** Adapter to transfert data to the carousel view */
    CarouselViewAdapter m_carouselAdapter = null;

    /** index of the first displayed doc in the carousel */
    private final int m_nFirstItem = 1000;

    /** Builds the interface */
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Keeps the soft keyboard hidden while this screen is open.
        this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        Singleton.getInstance().InitGUIFrame( this ); // To be called one time
        // the Global parameter design
        m_Inst.Scale( 10 );

        // creation de l'interface graphique
        RelativeLayout mainPanel = new RelativeLayout( this );

        // taille de l'interface
        mainPanel.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.MATCH_PARENT ) );

        // style de l'interface
        mainPanel.setBackgroundDrawable( new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
                                                               new int[]{
                Color.argb( 100, 50, 50, 50 ),
                Color.argb( 230, 20, 10, 0 ),
                Color.argb( 100, 50, 50, 50 ),} ) );

        // The source is opened only for this read and closed before any encoding, so the list l is
        // the only data used afterwards.
        DataSource data = new DataSource( this );
        data.open();
        List<Content> l = data.getAllContents();
        data.close();
        // Docus receives only contents whose thumbnail file was written, in the order the list
        // from getAllContents gives them.
        ArrayList<CarouselDataItem> Docus = new ArrayList<CarouselDataItem>();
        ListIterator<Content> li = l.listIterator();
        while( li.hasNext() ) {
            Content c = li.next();
            try {
                // Returns false when encoding or writing fails, and the item is not listed. An
                // IllegalArgumentException from the encoder escapes and skips the item. Content
                // with null data gets no thumbnail and is not listed.
                boolean bDo = saveImage( c.getData(), c.getId() );
                if( bDo ) {
                    String titre = c.getDescription();
                    // A null or empty description gets the untitled string resource as its
                    // caption.
                    if( ( titre == null ) || ( titre.equals( "" ) ) ) {
                        titre = getResources().getString( R.string.untitled );
                    }
                    // The path is rebuilt by the same QRW<id>.png rule saveImage uses, so the two
                    // must change together; for id 7 both point at <filesDir>/QRW7.png. The date
                    // is fixed at 0.
                    final CarouselDataItem docu = new CarouselDataItem( getFilesDir()
                                                                                + "/QRW"
                                                                                + c.getId()
                                                                                + ".png",
                                                                        0, // DATE
                                                                        titre, c.getCategory(),
                                                                        c.getDataLite() );
                    Docus.add( docu );
                }
            } catch( final IllegalArgumentException e ) {
                // contents that cannot be encoded are skipped
            }
        }

        // Selection of categories
        final PackageManager pm = getPackageManager();

        // Installed activities declaring ACTION_MAIN with category ego.QRWidget.edit supply the
        // category buttons; GET_META_DATA is needed so that activityInfo.metaData is filled for
        // the tag read below.
        Intent main = new Intent( Intent.ACTION_MAIN, null );
        main.addCategory( "ego.QRWidget.edit" );
        final Iterator<ResolveInfo> rsiCat = pm.queryIntentActivities( main,
                                                                       PackageManager.GET_META_DATA )
                                               .iterator();

        final LinearLayout ll = new LinearLayout( this );
        ll.setOrientation( LinearLayout.HORIZONTAL );
        ll.setBackgroundDrawable( new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
            Color.argb( 100, 50, 50, 50 ), Color.argb( 240, 20, 10, 0 ),} ) );
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // One button is added per matching activity, in the order the package manager returns
        // them; with no match the bar stays empty.
        while( rsiCat.hasNext() ) {
            ResolveInfo ri = rsiCat.next();
            final Button bt1 = new Button( this );
            // The button shows only the activity's icon as its background and has no text.
            final Drawable dr = ri.activityInfo.loadIcon( pm );
            bt1.setBackgroundDrawable( dr );
            // The height of 80 is in pixels and is not passed through m_Inst.Scale, unlike the
            // carousel sizes.
            bt1.setHeight( 80 );
            bt1.setLayoutParams( params );
            // metaData is null when the activity declares no meta-data, and the resulting
            // NullPointerException leaves the tag unset; getString also yields null when the key
            // is absent.
            try {
                final Bundle bt = ri.activityInfo.metaData;
                String categoryid = bt.getString( "ego.QRWidget.category" );

                bt1.setTag( categoryid );
            } catch( final NullPointerException ex ) {
                // plugin without meta-data: button stays without category
            }

            bt1.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( final View v ) {
                    // The tag is the category id read from meta-data; when none was set, null goes
                    // to the adapter filter as is.
                    updateCategory( (String)v.getTag() );
                }
            } );

            ll.addView( bt1 );
        }
        // informations relatives à l'interface lors de la mise au premier-plan
        final int aligns[][] = {
            {
                RelativeLayout.CENTER_HORIZONTAL
            }, {
                RelativeLayout.ALIGN_PARENT_BOTTOM
            }
        };

        // The button bar spans the panel width and is centred at its bottom, using the two
        // alignment rules in aligns.
        AppUtils.AddView( mainPanel, ll, ViewGroup.LayoutParams.MATCH_PARENT,
                          ViewGroup.LayoutParams.WRAP_CONTENT, aligns, -1,
                          -1 );

        // Carousel view instantiation
        final CarouselView coverFlow = new CarouselView( this );
        // Carousel view adapter instantiation
        m_carouselAdapter = new CarouselViewAdapter( this, Docus, m_Inst.Scale( 400 ),
                                                     m_Inst.Scale( 300 ) );
        // Affect the adapter to the carouselview
        coverFlow.setAdapter( m_carouselAdapter );
        // Distance between each item of the carousel
        coverFlow.setSpacing( m_Inst.Scale( 150 ) * ( -1 ) );
        // Selection of the document by default
        coverFlow.setSelection( Integer.MAX_VALUE / 2, true );
        // Time of transition
        coverFlow.setAnimationDuration( 1000 );
        // Action that will be called when a document is selected
        coverFlow.setOnItemClickListener( this );
        // Display parameeters of the carousel view
        final int align2s[][] = {
            {
                RelativeLayout.CENTER_IN_PARENT
            }
        };
        // The carousel is centred in the panel. Its spacing is negative (Scale(150) times -1), so
        // neighbouring thumbnails overlap, and selection starts at Integer.MAX_VALUE / 2, index
        // 1073741823, with a 1000 ms transition.
        AppUtils.AddView( mainPanel, coverFlow, ViewGroup.LayoutParams.MATCH_PARENT,
                          ViewGroup.LayoutParams.WRAP_CONTENT, align2s,
                          -1, -1 );

        // Animation called when clicking on the specific button
        this.overridePendingTransition( R.anim.upin, R.anim.upout );

        // displays the panel of the intent
        setContentView( mainPanel );
    }

    /** Action called when the user touches the back key */
    @Override
    public void onBackPressed() {
        // The parent call finishes the activity; overridePendingTransition after it gives the exit
        // the same animation pair used on entry.
        super.onBackPressed();
        // display of the animation called when clicking on the cancel button
        this.overridePendingTransition( R.anim.upin, R.anim.upout );
    }

    /** Update the carousel with the selected category */
    private void updateCategory( String category ) {
        // Filtering is handed to the adapter's Filter, which runs asynchronously; what a given
        // string, or null, keeps depends on CarouselViewAdapter.
        m_carouselAdapter.getFilter().filter( category );
    }

    /** Saves the QR code of the given content as a white PNG thumbnail */
    private boolean saveImage( String image, long id ) throws IllegalArgumentException {
        // A null string skips encoding and falls through to return false, so the content never
        // reaches the carousel.
        if( image != null ) {
            BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;

            // The QR code is requested at 200 by 200 pixels with error correction level M; the
            // cropping below uses the size of the BitMatrix actually returned.
            int encodeWidth = 200;
            int encodeHeight = 200;

            QRCodeWriter writer = new QRCodeWriter();
            try {
                EnumMap<EncodeHintType, Object> hint = new EnumMap<EncodeHintType, Object>( EncodeHintType.class );
                hint.put( EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M );
                BitMatrix bitMatrix = writer.encode( image, barcodeFormat, encodeWidth,
                                                     encodeHeight, hint );
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();

                // bord pixels are cut from every edge, trimming part of the margin the encoder
                // adds; a 200 by 200 matrix gives a 180 by 180 bitmap.
                final int bord = 10;

                int[] pixels = new int[( width - ( bord * 2 ) ) * ( height - ( bord * 2 ) )];

                Bitmap bitmap = Bitmap.createBitmap( width - ( bord * 2 ), height - ( bord * 2 ),
                                                     Bitmap.Config.ARGB_8888 );

                for( int y = bord; y < ( height - bord ); y++ ) {
                    // offset is the start of the destination row: with width 200, y = 11 gives
                    // offset 180, and x = 10 then writes index 180, the first pixel of the second
                    // row.
                    int offset = ( y - bord ) * ( width - ( bord * 2 ) );
                    for( int x = bord; x < ( width - bord ); x++ ) {
                        // Set modules become opaque white and unset ones fully transparent, so the
                        // thumbnail shows a white code over whatever the carousel draws behind it.
                        pixels[offset + x - bord] = bitMatrix.get( x, y ) ? Color.argb( 255, 255,
                                                                                        255, 255 )
                                                                         : Color.argb( 0, 0, 0,
                                                                                       0 );
                    }
                }

                // The stride equals the cropped width, matching the row layout of the pixels
                // array.
                bitmap.setPixels( pixels, 0, // offset
                                  width - ( bord * 2 ), 0, 0, // x, y
                                  width - ( bord * 2 ), height - ( bord * 2 ) );
                // The name QRW<id>.png must match the path onCreate builds for the
                // CarouselDataItem.
                File file = new File( getFilesDir(), "QRW" + id + ".png" );
                file.delete();
                OutputStream fOut = new FileOutputStream( file );
                // PNG is lossless, so the quality value 85 has no effect on the output.
                bitmap.compress( Bitmap.CompressFormat.PNG, 85, fOut );
                fOut.flush();
                fOut.close();

            } catch( WriterException e ) {
                // No file was written, or a stale one is left: the caller does not list the item.
                image = e.getMessage();
                return false;
            } catch( FileNotFoundException e ) {
                image = e.getMessage();
                return false;
            } catch( IOException e ) {
                image = e.getMessage();
                return false;
            }
            // True only after the file has been written, flushed and closed.
            return true;
        }
        // False also when there is no data to encode.
        return false;
    }

    /** Puts the selected QR code into the widget and closes the activity */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

        String tt;
        // The undefined message becomes the payload when the item has no lite data, so the widget
        // still receives a QR code.
        String text = getResources().getString( R.string.msg_undefined );
        // The item is looked up by the row id cast to int, not by position; a null result leaves
        // the activity open and the widget unchanged.
        final CarouselDataItem docu = (CarouselDataItem)m_carouselAdapter.getItem( (int)id );
        if( docu != null ) {
            tt = docu.getDataLite();
            if( tt != null ) {
                text = tt;
            }
            // The widget gets the lite data, not the full content data that was encoded for the
            // thumbnail.
            saveDataLite( text );
            finish();
        }
    }

    private void saveDataLite( String image ) {
        // Encoding and cropping follow saveImage exactly, 200 by 200 at level M cut by 10 pixels
        // per edge, but the colours are set for the widget instead.
        if( image != null ) {
            BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;

            int encodeWidth = 200;
            int encodeHeight = 200;

            QRCodeWriter writer = new QRCodeWriter();
            try {
                EnumMap<EncodeHintType, Object> hint = new EnumMap<EncodeHintType, Object>( EncodeHintType.class );
                hint.put( EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M );
                BitMatrix bitMatrix = writer.encode( image, barcodeFormat, encodeWidth,
                                                     encodeHeight, hint );
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();

                final int bord = 10;

                int[] pixels = new int[( width - ( bord * 2 ) ) * ( height - ( bord * 2 ) )];

                Bitmap bitmap = Bitmap.createBitmap( width - ( bord * 2 ), height - ( bord * 2 ),
                                                     Bitmap.Config.ARGB_8888 );

                for( int y = bord; y < ( height - bord ); y++ ) {
                    int offset = ( y - bord ) * ( width - ( bord * 2 ) );
                    for( int x = bord; x < ( width - bord ); x++ ) {
                        // Set modules become opaque black; unset ones carry white colour bits with
                        // alpha 0, so they are transparent.
                        pixels[offset + x - bord] = bitMatrix.get( x, y ) ? Color.argb( 255, 0, 0,
                                                                                        0 ) : Color.argb( 0,
                                                                                                          255,
                                                                                                          255,
                                                                                                          255 );
                    }
                }

                bitmap.setPixels( pixels, 0, // offset
                                  width - ( bord * 2 ), 0, 0, // x, y
                                  width - ( bord * 2 ), height - ( bord * 2 ) );
                // The bitmap is written in PNG format under the fixed name myQRCode.jpg in the
                // files directory, replacing any earlier file.
                File file = new File( getFilesDir(), "myQRCode.jpg" );
                file.delete();
                OutputStream fOut = new FileOutputStream( file );
                bitmap.compress( Bitmap.CompressFormat.PNG, 85, fOut );
                fOut.flush();
                fOut.close();

                // Here you must get the application context.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( getApplicationContext() );

                // updateAppWidget replaces the whole layout, so the image and the tap that opens
                // InputDialog are set again.
                RemoteViews remoteViews = new RemoteViews( getApplicationContext().getPackageName(),
                                                           R.layout.main );

                // The ComponentName addresses the QRWidget provider, so updateAppWidget applies
                // these views to every instance of that widget.
                ComponentName thisWidget = new ComponentName( getApplicationContext(),
                                                              QRWidget.class );

                // The in-memory bitmap is sent to the widget; the saved file is not read back
                // here.
                remoteViews.setImageViewBitmap( R.id.qrCode, bitmap );
                remoteViews.setOnClickPendingIntent( R.id.qrCode, QRWidget.openDialog( this ) );

                appWidgetManager.updateAppWidget( thisWidget, remoteViews );

                // The toast appears only when encoding, writing and the widget update all
                // succeeded; on a caught exception the method ends silently and onItemClick still
                // finishes the activity.
                Toast.makeText( this, R.string.qrcode_changed, Toast.LENGTH_SHORT ).show();
            } catch( WriterException e ) {
                image = e.getMessage();
            } catch( FileNotFoundException e ) {
                image = e.getMessage();
            } catch( IOException e ) {
                image = e.getMessage();
            }
        }
    }

}
