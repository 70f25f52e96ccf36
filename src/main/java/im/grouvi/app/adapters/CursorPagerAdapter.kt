/*
 * Turns each cursor row into a viewer page by decoding its JSON columns with the shared Gson. The
 * page count is the cursor's row count. Every read first moves the cursor to the requested row, so
 * the cursor's position is shared state that changes on each call.
 */
package im.grouvi.app.adapters

import android.database.Cursor
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import im.grouvi.app.GsonFactory
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.ui.fragments.MediaViewFragment

/**
 * Pages over the rows of MessagesManager.getChannelMediaAttachmentsCursor: one media attachment
 * (column `attachment`) of a message (column `message`) each.
 */
class CursorPagerAdapter(fm: FragmentManager, val cursor: Cursor) : MediaPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = MediaViewFragment.newInstance(getMediaItem(position)!!)

    override fun getCount(): Int = cursor.count

    override fun getMediaItem(position: Int): IMediaItem? = read(position, "attachment", MediaAttachment::class.java)

    override fun getMessage(position: Int): ContentMessage? = read(position, "message", Post::class.java)

    /**
     * Returns null when moveToPosition fails, e.g. a negative position or one at or past count. A
     * missing column throws instead.
     */
    private fun <T> read(position: Int, column: String, type: Class<T>): T? =
        if (cursor.moveToPosition(position)) GsonFactory.gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(column)), type) else null
}
