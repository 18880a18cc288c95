/*
 * Feeds a Gallery an endless, filterable list. getCount reports Integer.MAX_VALUE whenever there
 * are items, getItem wraps each position by modulo, and getView inflates list_item at the fixed
 * size and fills it from the wrapped item. getFilter replaces m_items with the subset of
 * m_allItems in one category and notifies observers, so the gallery rebinds. m_allItems is never
 * replaced, so every filter starts again from all items.
 */
package ego.QRWidget.carousel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import ego.QRWidget.R;

import java.util.ArrayList;

/**
 * Gives the carousel its items: a thumbnail and a title each. The carousel turns without end, so
 * every position shows the item at that position modulo the number of items, and an item's id is
 * its position.
 */
@SuppressWarnings( "deprecation" )
public class CarouselViewAdapter extends BaseAdapter implements Filterable {

    private final Context m_Context;

    /** every item, and those the current category keeps */
    private final ArrayList<CarouselDataItem> m_allItems;
    /**
     * This starts as the same list object as m_allItems; publishResults replaces the reference
     * with a new list and never edits it in place.
     */
    private ArrayList<CarouselDataItem> m_items;

    /** size of one item, in pixels */
    private final int m_nWidth;
    private final int m_nHeight;

    public CarouselViewAdapter( final Context context, final ArrayList<CarouselDataItem> items,
                                final int width, final int height ) {
        m_Context = context;
        m_allItems = items;
        m_items = items;
        m_nWidth = width;
        m_nHeight = height;
    }

    @Override
    public int getCount() {
        // MAX_VALUE lets the gallery scroll either way without reaching an end. Zero when empty
        // keeps the gallery from asking getView for items that getItem would return as null.
        return m_items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem( final int position ) {
        if( m_items.isEmpty() ) {
            return null;
        }
        // Positions are never negative, so the modulo gives 0 to size-1. For example, with 2
        // items, position Integer.MAX_VALUE / 2 = 1073741823 gives item 1.
        return m_items.get( position % m_items.size() );
    }

    @Override
    public long getItemId( final int position ) {
        // The id is the raw position, not the item's row, so two positions that show the same item
        // have different ids.
        return position;
    }

    @Override
    public View getView( final int position, View view, final ViewGroup parent ) {
        // Recycled views already carry the fixed Gallery size; only fresh inflations need it set.
        if( view == null ) {
            view = LayoutInflater.from( m_Context ).inflate( R.layout.list_item, parent, false );
            view.setLayoutParams( new Gallery.LayoutParams( m_nWidth, m_nHeight ) );
        }
        // The thumbnail is decoded from its file on every bind; nothing is cached.
        final CarouselDataItem item = (CarouselDataItem)getItem( position );
        ( (ImageView)view.findViewById( R.id.image ) ).setImageBitmap( BitmapFactory.decodeFile( item.getImgPath() ) );
        ( (TextView)view.findViewById( R.id.text ) ).setText( item.getDocText() );
        return view;
    }

    /** Keeps the items of the category given as constraint; a null or empty one keeps all */
    @Override
    public Filter getFilter() {
        return new Filter() {

            // This reads only m_allItems, which never changes. The match is exact text equality
            // with the item's category, so an item with a null category is kept only by a null or
            // empty constraint.
            @Override
            protected FilterResults performFiltering( final CharSequence constraint ) {
                final ArrayList<CarouselDataItem> kept = new ArrayList<CarouselDataItem>();
                for( final CarouselDataItem item : m_allItems ) {
                    if( ( constraint == null ) || ( constraint.length() == 0 )
                        || constraint.toString().equals( item.getCategory() ) ) {
                        kept.add( item );
                    }
                }
                final FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @SuppressWarnings( "unchecked" )
            @Override
            protected void publishResults( final CharSequence constraint,
                                           final FilterResults results ) {
                // The reference is swapped and then observers are notified, so getCount drops to 0
                // when no item matches.
                m_items = (ArrayList<CarouselDataItem>)results.values;
                notifyDataSetChanged();
            }
        };
    }
}
