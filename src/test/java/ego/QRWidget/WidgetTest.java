/*
 * Robolectric tests that place the QRWidget through the shadow widget manager, read back the
 * picture it shows, tap it, and check that the tap starts InputDialog; other tests open
 * InputDialog directly and inspect its alert dialog. The static helpers chain: placeWidget gives
 * an id, widgetView turns that id into the widget's ImageView, and tap turns that view into the
 * started intent. storeCode writes a 30 by 30 black PNG to the app's files directory, and the
 * tests expect the widget and the dialog to show it. That file must therefore exist before the
 * widget is placed or the activity is built. Native graphics mode makes the real pixel values
 * readable.
 */
package ego.QRWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

/** The home-screen widget and the large view that its tap opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static ShadowAppWidgetManager home() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places a widget as the home screen does, and gives its id. */
    static int placeWidget() {
        // createWidget inflates R.layout.main for a new id and runs the provider's update for it,
        // so the returned id already has a view.
        return home().createWidget(QRWidget.class, R.layout.main);
    }

    /** The code that the widget shows now. */
    static ImageView widgetView(int id) {
        // getViewFor gives the view inflated for that id, so the ImageView reflects what the
        // provider set for that widget.
        return (ImageView) home().getViewFor(id).findViewById(R.id.qrCode);
    }

    /** Taps the widget, and gives the activity that the tap started. */
    static Intent tap(ImageView widget) {
        // performClick returns true only when a click handler is attached, which shows that the
        // widget has a tap target.
        assertTrue(widget.performClick());
        // Idling the main looper runs the posted work, so the started activity is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue and gives null when nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Bitmap storeCode(File file) throws Exception {
        // The code is fully opaque black, so pixel (15, 15), its centre, must read exactly
        // 0xFF000000; lossless PNG keeps that value exact.
        Bitmap code = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        code.eraseColor(0xFF000000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return code;
    }

    @Test
    public void placedWidgetShowsTheStoredCodeAndATapOpensTheLargeView() throws Exception {
        storeCode(new File(app.getFilesDir(), "myQRCode.jpg"));
        ImageView widget = widgetView(placeWidget());
        // The cast assumes the widget's drawable is a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) widget.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(0xFF000000, shown.getPixel(15, 15));

        Intent started = tap(widget);
        assertEquals(new ComponentName(app, InputDialog.class), started.getComponent());
    }

    @Test
    public void largeViewShowsTheStoredCodeAndOkClosesIt() throws Exception {
        storeCode(new File(app.getFilesDir(), "myQRCode.jpg"));
        // setup runs the activity through create, start and resume, which is when the dialog is
        // expected to appear.
        InputDialog dialog = Robolectric.buildActivity(InputDialog.class).setup().get();
        // getLatestAlertDialog gives the most recent AlertDialog shown in this test.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        ImageView code = shown.findViewById(R.id._qrCode);
        assertEquals(0xFF000000, ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(15, 15));

        assertTrue(shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // The looper must idle so that the button's handler runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutAStoredCodeTheWidgetAndTheLargeViewStillOpen() {
        ImageView widget = widgetView(placeWidget());
        // Without a stored file the widget still has a drawable, while the dialog's _qrCode below
        // has none.
        assertNotNull(widget.getDrawable());
        assertEquals(new ComponentName(app, InputDialog.class), tap(widget).getComponent());

        Robolectric.buildActivity(InputDialog.class).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertNull(((ImageView) shown.findViewById(R.id._qrCode)).getDrawable());
    }
}
