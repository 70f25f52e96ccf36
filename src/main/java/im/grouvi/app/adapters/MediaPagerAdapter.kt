package im.grouvi.app.adapters

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.attachment.IMediaItem

/**
 * Pages of the media viewer; each position is one media item, of a message when there is one.
 */
abstract class MediaPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    abstract fun getMediaItem(position: Int): IMediaItem?

    abstract fun getMessage(position: Int): ContentMessage?
}
