/*
 * Shows a post's media in a swipeable full-screen pager. Callers use start or startForPost, which
 * put the starting position and the post, serialized to JSON, into the intent, under a key that
 * depends on which entry point was used. onCreate parses the post back, builds a
 * SingleMessageMediaAdapter from its gallery items and opens the pager at the requested page. The
 * title is updated on every page change. Share, save, tap-to-play and getMediaPath all act on the
 * adapter item at viewPager.currentItem.
 */
package im.grouvi.app.main.presentation.media

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Menu

import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.adapters.DepthPageTransformer
import im.grouvi.app.adapters.MediaPagerAdapter
import im.grouvi.app.core.LogHelper
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.helpers.MediaHelper
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.activities.BaseMediaViewActivity
import im.grouvi.app.ui.activities.VideoPlayerActivity
import im.grouvi.app.ui.extensions.GalleryViewPager

import java.io.File

class MediaViewActivityV2 : BaseMediaViewActivity() {
    private var mode: MediaViewMode? = null
    /**
     * Position the pager opened at; atTheSamePosition compares the current page against it.
     */
    private var startPosition: Int = 0
    private var adapter: MediaPagerAdapter? = null
    private var item: IMediaItem? = null
    private var post: Post? = null

    companion object {
        /**
         * The intent key for the serialized post when not started for a post.
         */
        var keyContentMessage = "content_message"

        /**
         * The intent key for the media position.
         */
        var keyMediaPosition = "media_position"
        /**
         * Intent key used by startForPost; onCreate reads this key before falling back to
         * keyContentMessage.
         */
        var keyPost = "key_post"
        private const val TAG = "MediaViewActivity"

        /**
         * Starts the activity, passing the post under [keyContentMessage].
         *
         * @param context The context to start the activity from.
         * @param params   The media parameters.
         */
        fun start(context: Context, params: MediaParams) {
            try {
                // getIntent can return null; any exception from starting the activity is logged
                // rather than thrown.
                context.startActivity(getIntent(context, params, false))
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivityV2::class.java, TAG, e)
            }

        }

        /**
         * Starts the activity for a post.
         *
         * @param context The context to start the activity from.
         * @param params   The media parameters.
         */
        fun startForPost(context: Context, params: MediaParams) {
            try {
                context.startActivity(getIntent(context, params, true))
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivityV2::class.java, TAG, e)
            }

        }

        /**
         * Builds the launch intent. For example, a MediaParams with position 2 and forPost true
         * gives media_position=2 and key_post holding the post's JSON. If building the intent
         * throws, the exception is logged and null is returned.
         */
        private fun getIntent(context: Context, params: MediaParams, forPost: Boolean): Intent? {
            try {
                val intent = Intent(context, MediaViewActivityV2::class.java)

                intent.putExtra(keyMediaPosition, params.position)
                intent.putExtra(if (forPost) keyPost else keyContentMessage, GsonFactory.gson.toJson(params.post))

                return intent
            } catch (e: Exception) {
                LogHelper.e(MediaViewActivityV2::class.java, TAG, e)
            }

            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shareImage.setOnClickListener {
            val component = adapter?.getMediaItem(viewPager.currentItem)
            if (component != null) {
                MediaHelper.shareMedia(this@MediaViewActivityV2, component)
            }
        }

        forwardImage.setOnClickListener {
            if (item is MediaAttachment) {
                forwardMessage(item as MediaAttachment)
            }
        }

        try {
            // If both extras are present, keyPost wins. A parse exception is logged and leaves
            // post null.
            post = GsonFactory.gson.fromJson(intent.getStringExtra(keyPost) ?: intent.getStringExtra(keyContentMessage), Post::class.java)
        } catch (exception: Exception) {
            LogHelper.e(this, TAG, exception)
        }

        // The post comes under keyPost (startForPost) or keyContentMessage (start); the adapter and
        // mode are set only when it parses to a non-null value.
        if (post != null) {
            mode = MediaViewMode.POST_MEDIA
            // The adapter's pages are the post's galleryItems.
            adapter = SingleMessageMediaAdapter(supportFragmentManager,
                    post?.galleryItems())
        }

        // When no post was parsed, the adapter stays null, so the pager has nothing to show.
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

        // The position defaults to 0 when absent. The title is set directly here because
        // onPageSelected is only relied on for later page changes.
        startPosition = intent.getIntExtra(keyMediaPosition, 0)
        viewPager.currentItem = startPosition
        syncMetadata(startPosition)
    }

    override fun atTheSamePosition(): Boolean {
        // Stays true until the user moves to a different page than the one the activity opened on.
        return startPosition == viewPager.currentItem
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val groupMediaMenuItem = menu.findItem(R.id.group_media)
        // Keeps the menu inflated by the base class but hides group_media. Returning true lets the
        // menu display.
        groupMediaMenuItem.isVisible = false
        return true
    }

    override fun onSingleTapConfirmed() {
        val component = adapter!!.getMediaItem(viewPager.currentItem)
        // A video plays only when its smartMediaPath file exists on disk. Any other tap is handled
        // by the base implementation.
        if (component!!.isVideo && File(component.smartMediaPath).exists()) {
            playVideo(component)
        } else {
            super.onSingleTapConfirmed()
        }
    }

    private fun playVideo(component: IMediaItem) {
        VideoPlayerActivity.start(this, component.smartMediaPath)
    }

    private fun syncMetadata(position: Int) {
        val actionBar = supportActionBar

        // Example: at position 0 with 5 items, the title reads "1 of 5".
        actionBar?.title = (position + 1).toString() + " of " + adapter?.count
    }

    override fun saveToGallery() {
        if (adapter != null) {
            val component = adapter!!.getMediaItem(viewPager.currentItem)

            if (component != null) {
                val mediaPath = component.mediaPath
                // If a local file exists, the base implementation performs the save. Otherwise the
                // item's URL is saved from the Fresco cache, after the write-external-storage
                // permission is granted. If the item has neither a file nor a URL, nothing
                // happens.
                if (!TextUtils.isEmpty(mediaPath) && File(mediaPath).exists()) {
                    super.saveToGallery()
                } else if (component.mediaUrl != null) {
                    performWithPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        MediaHelper.saveImageFromFrescoCache(component.mediaUrl!!)
                    }
                }
            }
        }
    }

    /**
     * Returns the current item's smartMediaPath, or an empty string when there is no adapter, no
     * item or no path.
     */
    override fun getMediaPath(): String {
        if (adapter != null) {
            val component = adapter!!.getMediaItem(viewPager.currentItem)
            if (component != null && component.smartMediaPath != null) {
                return component.smartMediaPath!!
            }
        }

        return ""
    }

    /**
     * Arguments for start and startForPost: the post whose media is shown and the zero-based page
     * to open.
     */
    data class MediaParams(
            val post: Post?,
            val position: Int
    )

    enum class MediaViewMode {
        CHANNEL_MEDIA,
        MESSAGE_MEDIA,
        POST_MEDIA
    }

    override fun finish() {
        super.finish()
        // Closes with no enter animation for the revealed screen and a fast fade-out for this one.
        overridePendingTransition(0, R.anim.fade_out_fast)
    }
}
