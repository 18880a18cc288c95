/*
 * Holds one process-wide scale factor. InitGUIFrame must run with an activity before Scale returns
 * anything but the unscaled size, because m_fScale starts at 1.
 */
package ego.QRWidget.carousel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Global values of the carousel's interface: sizes are given for a 480 x 800 pixel screen and
 * scaled to the real one.
 */
public class Singleton {

    private static final Singleton m_Instance = new Singleton();

    /** design screen size, in pixels */
    private static final float DESIGN_WIDTH = 480;
    private static final float DESIGN_HEIGHT = 800;

    /** ratio from the design screen to the real one */
    private float m_fScale = 1;

    public static Singleton getInstance() {
        return m_Instance;
    }

    /** Reads the screen size of the given activity */
    public void InitGUIFrame( final Activity activity ) {
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Taking the smaller ratio keeps designed layouts inside both screen dimensions. For
        // example, 1080 x 1920 gives min(2.25, 2.4) = 2.25.
        m_fScale = Math.min( dm.widthPixels / DESIGN_WIDTH, dm.heightPixels / DESIGN_HEIGHT );
    }

    /** A design size in pixels, scaled to the screen */
    public int Scale( final int size ) {
        // The cast truncates: Scale(100) at 2.25 gives 225, and Scale(3) at 1.5 gives 4, since 4.5
        // is cut down.
        return (int)( size * m_fScale );
    }
}
