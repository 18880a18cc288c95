/*
 * HOST STAND-IN, not part of the app: Robolectric's ShadowAppWidgetManager leaves
 * updateAppWidget(ComponentName, RemoteViews) undone; this shadow forwards it to every placed
 * widget of that provider, as a home screen does. Applied through robolectric.properties.
 */
package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    public void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
