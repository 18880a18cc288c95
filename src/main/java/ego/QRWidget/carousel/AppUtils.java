/*
 * Builds RelativeLayout params from a compact rules table and two margins, then adds the view to
 * the panel in a single call.
 */
package ego.QRWidget.carousel;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Helpers to lay out the carousel's views
 */
public class AppUtils {

    /**
     * Adds a view to a RelativeLayout. Each row of rules is a RelativeLayout verb, followed by
     * its anchor's id when the row has two values. The last two values are the left and top
     * margins; -1 means none.
     */
    public static void AddView( final RelativeLayout panel, final View view, final int width,
                                final int height, final int[][] rules, final int left,
                                final int top ) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( width, height );
        for( final int[] rule : rules ) {
            // Only the first two values of a row are used; a one-value row becomes a verb without
            // an anchor, such as an alignment to the parent.
            if( rule.length > 1 ) {
                params.addRule( rule[0], rule[1] );
            } else {
                params.addRule( rule[0] );
            }
        }
        // -1 is the "none" sentinel, so a margin of exactly -1 can't be set. For example, left 20
        // and top -1 set only leftMargin to 20.
        if( left != -1 ) {
            params.leftMargin = left;
        }
        if( top != -1 ) {
            params.topMargin = top;
        }
        panel.addView( view, params );
    }
}
