package com.gardevik.photoexplorer.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter whose headers are derived from items: consecutive positions that return the same
 * getHeaderId share one header, whose view comes from getHeaderView.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Get the header view associated with the specified position.
     *
     * @param position    The position of the item within the adapter's data set.
     * @param convertView The recycled header view. This will be <code>null</code> if
     *                    no recycled view is available.
     * @param parent      The parent view group.
     * @return A header view.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header's ID for the specified position.
     *
     * @param position The position of the item within the adapter's data set.
     * @return Header ID.
     */
    long getHeaderId(int position);
}
