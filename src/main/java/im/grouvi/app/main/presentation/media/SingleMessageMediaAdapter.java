/*
 * Shows a fixed list of media items in a pager, one MediaViewFragment per position. It answers
 * item and count lookups straight from the list it was given and reports no ContentMessage for any
 * page.
 */
package im.grouvi.app.main.presentation.media;

import android.support.v4.app.FragmentManager;

import im.grouvi.app.adapters.MediaPagerAdapter;
import im.grouvi.app.entity.ContentMessage;
import im.grouvi.app.entity.attachment.IMediaItem;
import im.grouvi.app.ui.fragments.MediaViewFragment;

import java.util.List;

public class SingleMessageMediaAdapter extends MediaPagerAdapter {
    /**
     * Kept as passed in, not copied; getCount and getMediaItem both read this list.
     */
    private List<IMediaItem> galleryItems;

    public SingleMessageMediaAdapter(FragmentManager supportFragmentManager,
                                     List<IMediaItem> galleryItems) {
        super(supportFragmentManager);
        this.galleryItems = galleryItems;
    }

    @Override
    public MediaViewFragment getItem(int position) {
        // Each call wraps the item at this position in a new fragment; the position must lie in 0
        // to getCount() minus 1, as List.get requires.
        return MediaViewFragment.Companion.newInstance(getMediaItem(position));
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public IMediaItem getMediaItem(int position) {
        return galleryItems.get(position);
    }

    @Override
    public ContentMessage getMessage(int position) {
        // Gives null for every position; only the media item is available per page.
        return null;
    }
}
