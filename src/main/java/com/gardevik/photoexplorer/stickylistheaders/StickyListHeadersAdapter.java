package com.gardevik.photoexplorer.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also provides header views for a list with pinned headers.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a header view. This behaves the same as {@link ListAdapter#getView},
     * but for headers.
     *
     * @param position    The row position, as if there were no headers. (The
     *                    adapter will take care of adjusting the position so
     *                    that the header's position is the same as all rows in
     *                    by the same header)
     * @param convertView The recycled header view, or <code>null</code>.
     * @param parent      The parent view group.
     * @return A header view.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header id for a certain position. This can be anything that
     * identifies the header. Rows with the same header id will be grouped
     * together.
     *
     * @param position The row position, as if there were no headers. (See
     *                 {@link #getHeaderView}'s position param for details.)
     * @return a value that identifies that header.
     */
    public long getHeaderId(int position);
}
