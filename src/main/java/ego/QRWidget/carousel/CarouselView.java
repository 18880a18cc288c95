/*
 * Subclasses Gallery with only a code-side constructor, so the carousel can be found by its type;
 * Gallery's deprecation warnings are suppressed.
 */
package ego.QRWidget.carousel;

import android.content.Context;
import android.widget.Gallery;

/**
 * The horizontally scrolling carousel of stored codes
 */
@SuppressWarnings( "deprecation" )
public class CarouselView extends Gallery {

    public CarouselView( final Context context ) {
        super( context );
    }
}
