/*
 * Updates every placed widget instance with one RemoteViews built from the main layout. The image
 * comes from myQRCode.jpg in the app's files directory when that file exists; otherwise the image
 * view keeps what the layout gives it. The tap action comes from openDialog.
 */
package ego.QRWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import java.io.File;

/**
 * The home-screen widget: shows the QR code stored in myQRCode.jpg; a tap opens InputDialog.
 */
public class QRWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.main);
		File file = new File(context.getFilesDir(), "myQRCode.jpg");
		if (file.exists()) {
			remoteViews.setImageViewBitmap(R.id.qrCode, BitmapFactory.decodeFile(file.getPath()));
		}
		// The tap intent is set on every update because updateAppWidget replaces the host's views
		// with this RemoteViews as a whole.
		remoteViews.setOnClickPendingIntent(R.id.qrCode, openDialog(context));
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/** What a tap on the widget starts: InputDialog, showing the stored code large. */
	public static PendingIntent openDialog(Context context) {
		Intent intent = new Intent(context, InputDialog.class);
		// With a fixed request code 0 and an equal intent, every call yields a matching immutable
		// PendingIntent for InputDialog.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
