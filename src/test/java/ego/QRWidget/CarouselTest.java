/*
 * Tests MainActivity, the carousel opened from the launcher, against rows stored by the card
 * editor and by inserts through Tables.CONTENT_URI. open() finds the CarouselView and the category
 * buttons by walking the first child of the content view. Category buttons filter through the
 * adapter's Filter, which publishes its result later, so pressCategory waits for the adapter's
 * change notice. A pick writes myQRCode.jpg, which the test reads back with QRFiles as a scanner
 * would.
 */
package ego.QRWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ego.QRWidget.carousel.CarouselDataItem;
import ego.QRWidget.carousel.CarouselView;
import ego.QRWidget.carousel.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The carousel of stored codes, its category bar, and a pick for the widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity carousel;
    private CarouselView gallery;
    /**
     * Holds one button per editor found; each button's tag is that editor's category, or null when
     * the editor declares none.
     */
    private final List<Button> bar = new ArrayList<>();

    /** Rows written by another app through the data API, in category 7. */
    private static final String SHOP = "https://shop.example/card";

    /**
     * Every test starts with three rows: the card in category "1", a category "7" row with only
     * data and an empty description, and a category "7" row with a description but no data.
     */
    @Before
    public void storeRows() {
        CardEditorTest.fillCard(CardEditorTest.JOHN);
        ContentValues shop = new ContentValues();
        shop.put("category", "7");
        shop.put("data", SHOP);
        shop.put("description", "");
        app.getContentResolver().insert(Tables.CONTENT_URI, shop);
        // This row has no data, and the first test shows it gets neither a carousel item nor a
        // thumbnail file.
        ContentValues noData = new ContentValues();
        noData.put("category", "7");
        noData.put("description", "Empty");
        app.getContentResolver().insert(Tables.CONTENT_URI, noData);
    }

    private void open() {
        assertTrue(CardEditorTest.launcherActivities().contains(MainActivity.class.getName()));
        // visible() attaches the window, so the gallery lays out and has a selected view to read.
        carousel = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup panel = (ViewGroup) ((ViewGroup) carousel.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof CarouselView) {
                gallery = (CarouselView) child;
            } else {
                // Any child that isn't the gallery is cast to a button group; a view of another
                // kind in the panel would fail that cast.
                ViewGroup buttons = (ViewGroup) child;
                for (int b = 0; b < buttons.getChildCount(); b++) {
                    bar.add((Button) buttons.getChildAt(b));
                }
            }
        }
    }

    /** The titles of the items, from the selected one on, one turn of the carousel. */
    private List<String> titles() {
        Adapter adapter = gallery.getAdapter();
        List<String> titles = new ArrayList<>();
        int selected = gallery.getSelectedItemPosition();
        // The adapter reports Integer.MAX_VALUE items, so the loop stops when it wraps back to the
        // selected item, compared by identity. An empty adapter gives no titles.
        for (int p = selected; adapter.getCount() > 0; p++) {
            CarouselDataItem item = (CarouselDataItem) adapter.getItem(p);
            if (p > selected && item == adapter.getItem(selected)) {
                break;
            }
            titles.add(item.getDocText());
        }
        return titles;
    }

    private void pressCategory(Button button) {
        boolean[] changed = {false};
        // The observer is registered before the click so the filter's change notice can't be
        // missed.
        gallery.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        assertTrue(button.performClick());
        // Filtering finishes off the main thread and posts its result, so the loop idles the main
        // looper and sleeps 10 ms up to 500 times, about 5 seconds in all.
        for (int wait = 0; !changed[0] && wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(changed[0]);
        // One more idle lets the gallery rebind after the change before titles are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item in the middle of the carousel. */
    private String tapSelected() {
        int position = gallery.getSelectedItemPosition();
        View shown = gallery.getSelectedView();
        String title = ((TextView) shown.findViewById(R.id.text)).getText().toString();
        // performItemClick calls the activity's item click listener just as a real tap would.
        gallery.performItemClick(shown, position, gallery.getAdapter().getItemId(position));
        return title;
    }

    @Test
    public void eachStoredCodeWithDataIsAThumbnailWithItsTitle() throws Exception {
        open();
        // Selection starts at Integer.MAX_VALUE / 2, so the carousel can turn both ways from the
        // start.
        assertEquals(Integer.MAX_VALUE / 2, gallery.getSelectedItemPosition());
        List<String> titles = titles();
        assertEquals(2, titles.size());
        // The row with an empty description gets the title Untitled.
        assertTrue(titles.containsAll(List.of("My contact card", "Untitled")));
        CarouselDataItem selected = (CarouselDataItem) gallery.getSelectedItem();
        assertEquals(selected.getDocText(),
                ((TextView) gallery.getSelectedView().findViewById(R.id.text)).getText().toString());
        assertTrue(((ImageView) gallery.getSelectedView().findViewById(R.id.image)).getDrawable()
                instanceof BitmapDrawable);

        // Each item with data gets a thumbnail file QRWn.png with white modules, read with ink
        // 0xFFFFFFFF. Here n matches the row's id, and the third row, which has no data, gets no
        // file.
        String card = QRFiles.read(new File(app.getFilesDir(), "QRW1.png"), 0xFFFFFFFF);
        assertTrue(card.startsWith("BEGIN:VCARD\nN:Doe;John\n"));
        assertEquals(SHOP, QRFiles.read(new File(app.getFilesDir(), "QRW2.png"), 0xFFFFFFFF));
        assertFalse(new File(app.getFilesDir(), "QRW3.png").exists());
    }

    @Test
    public void withNoRowsTheCarouselOpensEmpty() {
        // With every row deleted, the adapter count is 0 while the app's own editor button still
        // appears.
        app.getContentResolver().delete(Tables.CONTENT_URI, null, null);
        open();
        assertEquals(0, gallery.getAdapter().getCount());
        assertEquals(1, bar.size());
    }

    @Test
    public void theEditorsButtonKeepsItsCategoryAndAPickPutsThatCodeOnTheWidget() throws Exception {
        int widget = WidgetTest.placeWidget();
        open();
        // Only the app's own editor exists here, and its tag is the card's category "1".
        assertEquals(1, bar.size());
        assertEquals("1", bar.get(0).getTag());
        pressCategory(bar.get(0));
        assertEquals(List.of("My contact card"), titles());

        assertEquals("My contact card", tapSelected());
        String lite = "BEGIN:VCARD\nN:Doe;John\nTEL:0102030405\nTEL:0607080910\nEND:VCARD";
        // The widget file uses black ink and encodes the card's dataLite, not the full data shown
        // in the thumbnail.
        assertEquals(lite, QRFiles.read(new File(app.getFilesDir(), "myQRCode.jpg"), 0xFF000000));
        assertEquals(app.getString(R.string.qrcode_changed), ShadowToast.getTextOfLatestToast());
        // A pick writes the file, shows a toast and finishes the carousel.
        assertTrue(carousel.isFinishing());

        // the home screen builds the widget again from its last views, as when the phone turns
        shadowOf(AppWidgetManager.getInstance(app)).reconstructWidgetViewAsIfPhoneWasRotated(widget);
        ImageView placed = WidgetTest.widgetView(widget);
        Bitmap shown = ((BitmapDrawable) placed.getDrawable()).getBitmap();
        // sameAs compares pixels, so the rebuilt widget shows exactly the file just written.
        assertTrue(shown.sameAs(android.graphics.BitmapFactory.decodeFile(
                new File(app.getFilesDir(), "myQRCode.jpg").getPath())));
        // The rebuilt views still carry openDialog's tap intent for InputDialog.
        assertEquals(new ComponentName(app, InputDialog.class), WidgetTest.tap(placed).getComponent());
    }

    @Test
    public void otherEditorsFilterTheirCategoryAndOneWithoutShowsAll() throws Exception {
        // Two foreign editors are installed: one declares category "7" in its metadata and one
        // declares none.
        installEditor("ShopEditor", "7");
        installEditor("PlainEditor", null);
        open();
        // There are three buttons: the app's own editor plus the two installed ones.
        assertEquals(3, bar.size());
        Button shopButton = null;
        Button plainButton = null;
        for (Button button : bar) {
            if (button.getTag() == null) {
                plainButton = button;
            } else if (button.getTag().equals("7")) {
                shopButton = button;
            }
        }

        pressCategory(shopButton);
        assertEquals(List.of("Untitled"), titles());
        assertEquals("Untitled", tapSelected());
        // The selected category "7" item has data but no dataLite, and the widget file then
        // encodes Undefined.
        assertEquals("Undefined", QRFiles.read(new File(app.getFilesDir(), "myQRCode.jpg"), 0xFF000000));

        pressCategory(plainButton);
        // The editor without a category shows both items with data again, because a null or empty
        // constraint keeps every item.
        assertEquals(2, titles().size());
    }

    /** Another installed app's editor: action MAIN, category ego.QRWidget.edit. */
    private void installEditor(String name, String category) {
        ComponentName editor = new ComponentName("com.example.editors", "com.example.editors." + name);
        // The returned ActivityInfo is the one the shadow package manager hands out, so metadata
        // set on it is seen by later queries.
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        if (category != null) {
            info.metaData = new Bundle();
            info.metaData.putString("ego.QRWidget.category", category);
        }
        // The carousel finds editors by this action and this category.
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("ego.QRWidget.edit");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
