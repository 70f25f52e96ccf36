/*
 * Shows a swipeable full-screen pager of media from a post, from a single message, or from a whole
 * channel's stored attachments. The companion's start and startForPost serialize MediaViewParams
 * into JSON extras, and onCreate decodes them. onCreate then picks a mode and builds the matching
 * adapter. Each page change runs syncMetadata, which refreshes the current item, the author and
 * date line, the forward button and the "n of m" title. In channel mode a database and cursor are
 * opened in onCreate and closed in onDestroy. Share, tap, save and getMediaPath all read the
 * adapter's item at the pager's current position.
 */
package im.grouvi.app.main.presentation.media.deprecated

import android.Manifest
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Menu
import android.view.View
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.adapters.CursorPagerAdapter
import im.grouvi.app.adapters.DepthPageTransformer
import im.grouvi.app.adapters.MediaPagerAdapter
import im.grouvi.app.core.LogHelper
import im.grouvi.app.core.MessagesManager
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.MediaViewParams
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.helpers.MediaHelper
import im.grouvi.app.main.presentation.media.SingleMessageMediaAdapter
import im.grouvi.app.ui.activities.BaseMediaViewActivity
import im.grouvi.app.ui.activities.VideoPlayerActivity
import java.io.File

/**
 * Media viewer
 * Use it by calling MediaViewActivity.start().
 */
@Deprecated("Use new V2 version")
class MediaViewActivity : BaseMediaViewActivity() {
    /**
     * Set only in channel mode; being non-null is what makes onDestroy call
     * DatabaseHelper.closeDatabase.
     */
    private var database: SQLiteDatabase? = null
    private var adapter: MediaPagerAdapter? = null
    /**
     * Stays null when no extra decoded to an object, and then syncMetadata skips all item lookups.
     */
    private var mode: MediaViewMode? = null
    private var contentMessage: ContentMessage? = null
    /**
     * The item last recorded by syncMetadata; it is never set in post mode, so the forward button
     * does nothing there.
     */
    private var item: IMediaItem? = null
    private var post: Post? = null
    private var startPosition: Int = 0

    enum class MediaViewMode {
        CHANNEL_MEDIA,
        MESSAGE_MEDIA,
        POST_MEDIA
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Share reads the adapter directly instead of item, so it works in every mode, but
        // adapter!! throws when no adapter was built.
        shareImage.setOnClickListener {
            val mediaItem = adapter!!.getMediaItem(viewPager.currentItem)
            if (mediaItem != null) {
                MediaHelper.shareMedia(this@MediaViewActivity, mediaItem)
            }
        }

        forwardImage.setOnClickListener {
            if (item is MediaAttachment) {
                forwardMessage(item as MediaAttachment)
            }
        }

        // Each extra is decoded in its own try, so a failure only logs and leaves that one field
        // null.
        try {
            channel = GsonFactory.getGson().fromJson(intent.getStringExtra(keyChannel),
                    Channel::class.java)
        } catch (e: Exception) {
            LogHelper.e(this@MediaViewActivity, TAG, e)
        }

        try {
            contentMessage = GsonFactory.getGson().fromJson(intent.getStringExtra(keyContentMessage),
                    ContentMessage::class.java)
        } catch (e: Exception) {
            LogHelper.e(this@MediaViewActivity, TAG, e)
        }

        try {
            post = GsonFactory.getGson().fromJson(intent.getStringExtra(keyPost),
                    Post::class.java)
        } catch (e: Exception) {
            LogHelper.e(this@MediaViewActivity, TAG, e)
        }

        // A post wins over a message, which wins over a channel; getIntent always writes the
        // channel extra, so the channel branch runs only when neither of the others decoded.
        if (post != null) {
            mode = MediaViewMode.POST_MEDIA
            val article = post!!.article
            if (article != null) {
                // A post without an article leaves adapter null and the pager empty.
                adapter = SingleMessageMediaAdapter(supportFragmentManager, article.galleryItems())
            }
        } else if (contentMessage != null) {
            mode = MediaViewMode.MESSAGE_MEDIA
            adapter = SingleMessageMediaAdapter(supportFragmentManager, contentMessage!!.galleryItems())
        } else if (channel != null) {
            mode = MediaViewMode.CHANNEL_MEDIA
            database = DatabaseHelper.openDatabase()
            val channelId = channel.id

            if (database != null) {
                // The cursor stays open while the pager reads from it and is closed in onDestroy.
                val cursor = MessagesManager.getChannelMediaAttachmentsCursor(
                        database!!, channelId, "ASC")
                adapter = CursorPagerAdapter(supportFragmentManager, cursor)
            }
        }

        viewPager.adapter = adapter
        viewPager.setPageTransformer(true, DepthPageTransformer())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                syncMetadata(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // syncMetadata is also called directly, so the first page's title and metadata are filled
        // even when setting currentItem raises no page-selected event, for example at position 0.
        startPosition = intent.getIntExtra(keyMediaPosition, 0)
        viewPager.currentItem = startPosition
        syncMetadata(startPosition)
    }

    override fun atTheSamePosition(): Boolean {
        // True only while the pager is still on the page it opened at; started at 2 and swiped to
        // 3, this gives false.
        return startPosition == viewPager.currentItem
    }

    override fun onDestroy() {
        super.onDestroy()
        (adapter as? CursorPagerAdapter)?.cursor?.close()
        if (database != null) {
            DatabaseHelper.closeDatabase()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        val groupMediaMenuItem = menu.findItem(R.id.group_media)
        // The menu item is hidden unless the launcher passed showGroupMediaItem as true, because
        // the extra defaults to false.
        groupMediaMenuItem.isVisible = intent.getBooleanExtra(keyShowGroupMediaItem, false)

        return true
    }

    override fun onSingleTapConfirmed() {
        // Only a video whose local file exists is played here; other media, including videos not
        // yet on disk, fall back to the base tap handling.
        val component = adapter!!.getMediaItem(viewPager.currentItem)!!

        if (component.isVideo && File(component.smartMediaPath).exists()) {
            playVideo(component)
        } else {
            super.onSingleTapConfirmed()
        }
    }

    private fun playVideo(component: IMediaItem) {
        VideoPlayerActivity.start(this@MediaViewActivity, component.smartMediaPath)
    }

    private fun syncMetadata(position: Int) {
        // In channel mode each page can belong to a different message, so both the message and the
        // item come from the adapter. Message mode indexes the single message's galleryItems by
        // page. Post mode changes nothing.
        if (mode != null) {
            when (mode) {
                MediaViewActivity.MediaViewMode.CHANNEL_MEDIA -> {
                    contentMessage = adapter?.getMessage(position)
                    item = adapter?.getMediaItem(viewPager.currentItem)
                }

                MediaViewActivity.MediaViewMode.MESSAGE_MEDIA -> item = contentMessage!!.galleryItems()[position]
                else -> {}
            }
        }

        // Skipped in post mode. The forward button needs channel mode and a sent status, so in
        // message mode it is always hidden.
        if (contentMessage != null && mode != MediaViewMode.POST_MEDIA) {
            forwardImage.visibility = if (contentMessage!!.status.isSent() && mode == MediaViewMode.CHANNEL_MEDIA) View.VISIBLE else View.GONE
            var messageDate = DateHelper.getFormattedDateTime(contentMessage!!.createdAt)

            // For a video the file size is appended after the date, in the form "date (size)".
            if (item != null && item!!.isVideo) {
                messageDate += " (${MediaHelper.formatFileSize(item!!.size)})"
            }

            userNameTextView.text = contentMessage!!.username
            messageDateTextView.text = messageDate
        }

        // The title counts from 1: position 0 of 4 items shows "1 of 4".
        supportActionBar!!.title = (position + 1).toString() + " of " + adapter?.count
    }

    /**
     * If the item has a local file, the base class saves it. Otherwise, when a URL exists,
     * write-storage permission is requested and the image is copied from the Fresco cache. With
     * neither, nothing happens.
     */
    override fun saveToGallery() {
        if (adapter == null) return

        val mediaItem = adapter!!.getMediaItem(viewPager.currentItem)
        if (mediaItem == null) return

        val mediaPath = mediaItem.mediaPath

        if (!TextUtils.isEmpty(mediaPath) && File(mediaPath).exists()) {
            super.saveToGallery()
        } else {
            if (mediaItem.mediaUrl != null) {
                performWithPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    MediaHelper.saveImageFromFrescoCache(mediaItem.mediaUrl!!)
                }
            }
        }
    }

    /**
     * Throws when no adapter exists or it has no item at the current position.
     */
    override fun getMediaPath(): String {
        val component = adapter!!.getMediaItem(viewPager.currentItem)!!
        return component.smartMediaPath
    }

    override fun finish() {
        super.finish()
        // No enter animation is used, so only the fast fade-out plays while the viewer closes.
        overridePendingTransition(0, R.anim.fade_out_fast)
    }

    companion object {
        private val TAG = "MediaViewActivity"

        /**
         * These keys are shared by getIntent and onCreate, so any change has to apply to both
         * sides.
         */
        var keyChannel = "channel"
        var keyContentMessage = "content_message"
        var keyPost = "key_post"
        var keyMediaPosition = "media_position"
        var keyShowGroupMediaItem = "show_group_media_item"

        /**
         * Start the media view activity for message
         *
         * @param context Activity
         */
        fun start(context: Context, params: MediaViewParams) {
            // Any failure, including startActivity receiving the null intent that getIntent
            // returns after an error, is only logged.
            try {
                context.startActivity(getIntent(context, params, false))
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivity::class.java, TAG, e)
            }

        }

        /**
         * Start the media view activity for post
         *
         * @param context Activity
         */
        fun startForPost(context: Context, params: MediaViewParams) {
            try {
                context.startActivity(getIntent(context, params, true))
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivity::class.java, TAG, e)
            }

        }

        /**
         * forPost only picks the key under which params.contentMessage is stored; under keyPost,
         * onCreate reads that JSON back as a Post.
         */
        private fun getIntent(context: Context, params: MediaViewParams, forPost: Boolean): Intent? {
            try {
                val intent = Intent(context, MediaViewActivity::class.java)
                intent.putExtra(keyChannel, GsonFactory.getGson().toJson(params.channel))
                intent.putExtra(keyShowGroupMediaItem, params.showGroupMediaItem)
                intent.putExtra(keyMediaPosition, params.position)

                val key = if (forPost) {
                    keyPost
                } else {
                    keyContentMessage
                }
                intent.putExtra(key, GsonFactory.getGson().toJson(params.contentMessage))
                return intent
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivity::class.java, TAG, e)
            }

            return null
        }
    }
}
