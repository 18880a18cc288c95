/*
 * HOST STAND-IN, not part of the app and not a test: the start. It does what a phone does with
 * the installed app: a launcher opens each launcher activity of the manifest, the home screen
 * places the widget, a scanner app hands a scanned card to QRScanActivity. It prints what each
 * screen shows and saves a picture of it under target/start/. Run it as the README says.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import ego.QRWidget.QRGenActivity;
import ego.QRWidget.QRScanActivity;
import ego.QRWidget.QRWidget;
import ego.QRWidget.R;
import ego.QRWidget.carousel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File pictures = new File("target/start");

    @Test
    public void start() throws Exception {
        pictures.mkdirs();
        // The in-memory ContactsStandIn answers the contacts authority in place of the device's
        // provider, so inserted contacts live only in its lists.
        ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class,
                ContactsContract.AUTHORITY);
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        int widget = home.createWidget(QRWidget.class, R.layout.main);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
            // Every launcher activity of the manifest is opened and shown in turn, whereas a real
            // launcher opens only the one the user taps.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup().visible();
            Activity activity = controller.get();
            show(ri.activityInfo.name, activity.getWindow().getDecorView());
            if (activity instanceof QRGenActivity) {
                // the user types a card, then leaves the editor
                String[] card = {"John", "Doe", "0102030405", "0607080910", "john@doe.example",
                        "1 Main St", "Paris", "IDF", "75001", "Dr", "Engineer", "Acme"};
                int[] fields = {R.id.tname, R.id.lastName, R.id.tel1, R.id.tel2, R.id.fax, R.id.street,
                        R.id.city, R.id.state, R.id.zip, R.id.title, R.id.role, R.id.organisation};
                for (int i = 0; i < card.length; i++) {
                    ((EditText) activity.findViewById(fields[i])).setText(card[i]);
                }
                show(ri.activityInfo.name + " (typed)", activity.getWindow().getDecorView());
                // The editor is paused, stopped and destroyed at once, so its leaving callbacks
                // run before the widget and the carousel are shown.
                controller.pause().stop().destroy();
            }
        }
        show("widget", home.getViewFor(widget));

        // the launcher again, after the card was typed: the carousel, and a tap on its item
        Activity carousel = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        show("carousel with the card", carousel.getWindow().getDecorView());
        AdapterView<?> gallery = find(carousel.getWindow().getDecorView(), AdapterView.class);
        // The carousel is tapped only when it holds an AdapterView with a selected item; otherwise
        // there is no tap and no second widget picture.
        if (gallery != null && gallery.getSelectedView() != null) {
            int position = gallery.getSelectedItemPosition();
            gallery.performItemClick(gallery.getSelectedView(), position, gallery.getItemIdAtPosition(position));
            System.out.println("tapped the carousel's item; carousel closing: " + carousel.isFinishing());
            show("widget after the tap", home.getViewFor(widget));
        }

        // a scanner app hands over the scanned card
        Intent scan = new Intent(app, QRScanActivity.class)
                .putExtra("param", "BEGIN:VCARD\nN:Doe;John\nTEL:0102030405\nEMAIL:john@doe.example\n"
                        + "ADR:;;1 Main St;Paris;IDF;75001; \nORG:Acme\nEND:VCARD");
        Activity scanned = Robolectric.buildActivity(QRScanActivity.class, scan).setup().visible().get();
        show("scanned card", scanned.getWindow().getDecorView());
        scanned.findViewById(R.id.addcontact).performClick();
        System.out.println("contacts provider got " + contacts.rawContacts.size() + " raw contact and "
                + contacts.data + "; opened: " + shadowOf(scanned).getNextStartedActivityForResult().intent);
    }

    /** Prints the texts of a screen and saves its picture. */
    private void show(String name, View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
        print(root, "  ");
        // A view not yet laid out is measured and laid out at 320 by 320 pixels, not at the
        // device's screen or widget cell size.
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 320;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(pictures, name.replaceAll("[^A-Za-z0-9]+", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    private void print(View view, String indent) {
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + view.getClass().getSimpleName() + " with "
                    + (list.getAdapter().getCount() > 0 ? "items" : "no item"));
        } else if (!(view instanceof ViewGroup) && view.getVisibility() == View.VISIBLE
                && view.getClass() != View.class) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
