package com.gardevik.photoexplorer.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A SectionIndexer Adapter very similar to a ListAdapter
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    /**
     * @return the number of headers in this adapter
     */
    int getNumHeaders();

    /**
     * Get the header view associated with the specified position.
     *
     * @param section     The section index.
     * @param convertView The recycled header view. This will be <code>null</code> if
     *                    no recycled view is available.
     * @param parent      The parent view group.
     * @return A header view.
     */
    View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * @param header the header index
     * @return The number of items in the <code>header</code>
     */
    int getCountForHeader(int header);
}
