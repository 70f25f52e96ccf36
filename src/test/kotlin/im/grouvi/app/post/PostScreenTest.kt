/*
 * Robolectric tests drive PostActivityV2 and MediaViewActivityV2 against TestBackend, which starts
 * once per class, and the local posts table is emptied before each test. Each test opens the
 * screen through open(), which waits until the adapter holds a post; only then does rows() rebuild
 * every adapter row by hand and tag it with a kind name. The tests find views by searching those
 * rows, feed input through touch() and chooseRow(), and drain the main looper with idle() so that
 * sheets and started activities appear. They check loading by id and by url, reading settings
 * saved in Preferences, sharing, the media viewer, links handled by LinkClickHelper, and the
 * gallery selection in PostViewModelV2.
 */
package im.grouvi.app.post

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.match.Tag
import im.grouvi.app.entity.post.PostBlockText
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.helpers.LinkClickHelper
import im.grouvi.app.idleUntil
import im.grouvi.app.main.data.MuoDatabase
import im.grouvi.app.main.data.posts.local.PostsLocalStorage
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.media.MediaViewActivityV2
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.post.PostViewModelV2
import im.grouvi.app.main.presentation.post.recycler.PostAdapterV2
import im.grouvi.app.main.presentation.post.recycler.PostBlockHolderV2
import im.grouvi.app.ui.extensions.PostBlockTextView
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** The post screen, its reading settings, sharing, links and the full-screen images. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, for taps on a word
class PostScreenTest {

    /**
     * The backend starts once for the whole class, before any test, because each test reads its
     * posts from it.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
        /**
         * One text block holds a URL, a phone number and plain words, so a single row covers tap,
         * phone and plain-text long presses; the tests find the offsets with indexOf.
         */
        const val LINK_TEXT = "Read https://links.example/guide or call +1 555 123 4567 today."
    }

    /**
     * Runs the delete on the io scheduler and blocks until it ends, so each test starts with no
     * cached posts and the screen has to fetch again.
     */
    @Before fun emptyTheCache() {
        Completable.fromAction { MuoDatabase.getDatabase(App.context).postsDao().deleteAll() }
            .subscribeOn(Schedulers.io()).blockingAwait()
    }

    /**
     * The extra lambda fills the intent, and setup() runs the activity through resume. The wait
     * for a non-null post means rows() never sees an empty adapter; the missing-post case builds
     * its own activity because no post ever arrives there.
     */
    private fun open(extra: Intent.() -> Unit): ActivityController<PostActivityV2> {
        val intent = Intent(App.context, PostActivityV2::class.java).apply(extra)
        val controller = Robolectric.buildActivity(PostActivityV2::class.java, intent).setup()
        idleUntil { adapter(controller.get()).post != null }
        return controller
    }

    /**
     * The !! and the cast fail at once if the layout has no such list or uses another adapter.
     */
    private fun list(activity: PostActivityV2) = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
    private fun adapter(activity: PostActivityV2) = list(activity).adapter as PostAdapterV2

    /** Every row as the list would create and bind it, laid out 480 px wide. */
    private fun rows(activity: PostActivityV2): List<View> {
        // Rows are created and bound straight from the adapter rather than read from the
        // RecyclerView's children, so rows that would be off screen are included too.
        val list = list(activity)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            holder.itemView.apply {
                // An exact width of 480 and an unspecified height give each TextView a real
                // Layout, which touch() needs to turn a character offset into coordinates.
                measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                layout(0, 0, 480, measuredHeight)
                // Inside apply, javaClass is the item view's class, so block rows are named by
                // their view (such as PostBlockTextView) and other rows by their holder (such as
                // PostHeaderHolderV2).
                setTag(R.id.recycler_view, if (holder is PostBlockHolderV2) javaClass.simpleName else holder.javaClass.simpleName)
            }
        }
    }

    /**
     * Reads back the kind name that rows() stored under the recycler_view id.
     */
    private fun kind(row: View) = row.getTag(R.id.recycler_view) as String
    /**
     * Collects text depth-first in child order; any TextView subclass, such as a CheckBox, counts,
     * and a TextView's own children are not searched.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * The reified wrapper passes T's class to findIn, and the default predicate accepts the first
     * view of that type.
     */
    private inline fun <reified T : View> find(v: View, noinline match: (T) -> Boolean = { true }): T? = findIn(v, T::class.java, match)
    /**
     * Pre-order search: the view itself is checked before its children, so a matching root is
     * returned at once.
     */
    private fun <T : View> findIn(v: View, type: Class<T>, match: (T) -> Boolean): T? = when {
        type.isInstance(v) && match(type.cast(v)) -> type.cast(v)
        // A lazy sequence stops at the first child subtree that yields a match.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findIn(v.getChildAt(it), type, match) }.firstOrNull()
        else -> null
    }
    /**
     * Builds fresh rows on each call, so the returned TextView reflects the current Preferences
     * rather than an earlier binding.
     */
    private fun bodyText(activity: PostActivityV2) =
        rows(activity).first { kind(it) == "PostBlockTextView" && "Make sure your device is up to date and charged." in texts(it) }
            .let { find<TextView>(it)!! }

    /**
     * Runs the tasks already due on the paused main looper; delayed tasks stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Throws if no fragment with the tag is attached or if it has no view yet.
     */
    private fun sheet(activity: PostActivityV2, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag)!!.view!!
    /**
     * The first idle lets the sheet's transaction commit before the search. The second lets the
     * click's effects (preference writes, recreation, started intents) run before the caller
     * asserts.
     */
    private fun chooseRow(activity: PostActivityV2, tag: String, title: String) {
        idle()
        // The click goes to the label's parent when that parent has a listener, because a row may
        // take clicks on its container rather than on the label.
        find<TextView>(sheet(activity, tag)) { it.text == title }!!.let { (it.parent as? View)?.takeIf { p -> p.hasOnClickListeners() } ?: it }.performClick()
        idle()
    }
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
     * next started intent, or null when there is none.
     */
    private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity
    /**
     * Checks that the intent is a chooser and returns the EXTRA_TEXT of the intent wrapped inside
     * it.
     */
    private fun chooserText(intent: Intent): String {
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        return (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!).getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun readsAPostByIdWithItsBlocksAndByUrl() {
        // The feed's page is cached without blocks: the post screen fetches the post again.
        val feed = App.postsRepository.getPosts(null).subscribeOn(Schedulers.io()).blockingFirst()
        // This feed copy is the cached one; blocks being empty shows that the rows below come from
        // a fresh fetch.
        val cached = feed.first { it.id == 1001 }
        assertTrue(cached.blocks.isEmpty())

        val activity = open { putExtra("post_id", 1001) }.get()
        val rows = rows(activity)
        val kinds = rows.map { kind(it) }
        // The header comes first and the footer last, with the block rows and exactly two ad rows
        // between them.
        assertEquals("PostHeaderHolderV2", kinds.first())
        assertEquals(View.VISIBLE, rows.first().findViewById<View>(R.id.post_image)!!.visibility)
        assertEquals("PostFooterHolderV2", kinds.last())
        assertEquals(2, kinds.count { it == "AdHolder" })
        assertTrue(kinds.containsAll(listOf("PostBlockTextView", "PostBlockImageView", "PostBlockPreviewImageView", "PostBlockVideoView")))
        val shown = rows.flatMap { texts(it) }
        assertTrue(cached.title in shown)
        // The author name and the relative date of the cached createdAt must appear together in
        // one TextView.
        assertTrue(shown.any { "Dana Brooks" in it && DateHelper.getRelativeDate(cached.createdAt).toString() in it })
        assertTrue("Once that is done, open the settings and follow along." in shown)

        // A video preview plays in the bottom sheet.
        rows.first { kind(it) == "PostBlockVideoView" }.performClick()
        // Lets the bottom-sheet transaction commit so that the fragment can be found by its tag.
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("open_bottom_video_sheet"))

        // Opening by post_url rather than post_id loads the same kind of screen.
        val byUrl = open { putExtra("post_url", "https://publisher.example/the-best-android-launchers-compared/") }.get()
        assertTrue("The Best Android Launchers Compared" in rows(byUrl).flatMap { texts(it) })

        // A post the server does not have: the progress row goes.
        val missing = Robolectric.buildActivity(PostActivityV2::class.java,
            Intent(App.context, PostActivityV2::class.java).putExtra("post_id", 999999)).setup().get()
        // Zero items means that even the progress row was removed once the server had no such
        // post.
        idleUntil { adapter(missing).itemCount == 0 }
    }

    @Test
    fun fontSizeTypefaceAndNightModeAreStoredAndRedrawn() {
        val controller = open { putExtra("post_id", 1001) }
        val activity = controller.get()
        // Captures the body text as first drawn, as the baseline for size, typeface and color.
        val before = bodyText(activity)

        activity.findViewById<View>(R.id.overflow_button)!!.performClick()
        idle()
        val menuTag = "post_bottom_context_menu"
        val seekBar = find<SeekBar>(sheet(activity, menuTag))!!
        // One right-arrow key press moves the seek bar one key step, which the test expects to
        // store an increment of 1.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(1f, Preferences.postTextSizeIncrement)
        assertTrue(bodyText(activity).textSize > before.textSize)

        chooseRow(activity, menuTag, "Georgia")
        assertEquals("georgia", Preferences.postTypeFace)
        assertTrue(bodyText(activity).typeface != before.typeface)
        // The CheckBox sits in the same parent row as the Georgia label, and it must now be
        // checked.
        val georgiaRow = find<TextView>(sheet(activity, menuTag)) { it.text == "Georgia" }!!.parent as ViewGroup
        assertTrue(find<CheckBox>(georgiaRow)!!.isChecked)

        chooseRow(activity, menuTag, "Night mode")
        assertTrue(Preferences.isPostsNightModeEnabled)
        // controller.get() returns a new instance, so turning on night mode must have recreated
        // the activity.
        val recreated = controller.get()
        assertTrue(recreated !== activity)
        assertTrue(bodyText(recreated).currentTextColor != before.currentTextColor)
    }

    @Test
    fun sharesThePostTitleAndUrl() {
        val activity = open { putExtra("post_id", 1002) }.get()
        activity.findViewById<View>(R.id.overflow_share_button)!!.performClick()
        val text = chooserText(started(activity))
        // The shared text is the title, then " >>", a newline and the post url; startsWith leaves
        // room for trailing text.
        assertTrue(text.startsWith("How to Speed Up Your Home Wi-Fi >>\nhttps://publisher.example/how-to-speed-up-your-home-wi-fi/"))
    }

    @Test
    fun fullScreenImagesOpenAtTheTappedOneSwipeShareSaveAndDragToClose() {
        val post = open { putExtra("post_id", 1001) }.get()
        // Tapping the preview-image row starts the full-screen viewer; the intent is captured
        // rather than followed.
        rows(post).first { kind(it) == "PostBlockPreviewImageView" }.performClick()
        idle()
        val intent = started(post)
        assertEquals(MediaViewActivityV2::class.java.name, intent.component!!.className)

        val media = Robolectric.buildActivity(MediaViewActivityV2::class.java, intent).setup().get()
        val pager = media.findViewById<ViewPager>(R.id.pager)!!
        // "2 of 2" shows the viewer opened at the tapped preview, the second gallery item after
        // the image, as the last test checks.
        assertEquals("2 of 2", media.supportActionBar!!.title)
        // Changing pages updates the action-bar title to the new position.
        pager.currentItem = 0
        idle()
        assertEquals("1 of 2", media.supportActionBar!!.title)

        media.findViewById<View>(R.id.share_image)!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, started(media).action)

        // Started with start() instead, the viewer shows the same pictures.
        val params = MediaViewActivityV2.MediaParams(App.postsRepository.getPost(1001).subscribeOn(Schedulers.io()).blockingFirst(), 0)
        MediaViewActivityV2.start(post, params)
        // started(post) consumes the intent that start() sent, which is separate from the earlier
        // tap's intent.
        val started = Robolectric.buildActivity(MediaViewActivityV2::class.java, started(post)).setup().get()
        assertEquals("1 of 2", started.supportActionBar!!.title)

        // Saving asks for the storage permission; denied, nothing is saved.
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.s(R.string.app_name))
        shadowOf(media).clickMenuItem(R.id.save_to_gallery)
        val request = shadowOf(media).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        // The denied result is delivered by hand, since Robolectric only records the request.
        media.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertNotNull(media.supportFragmentManager.findFragmentByTag("alert_message"))
        // listFiles() is null when the folder does not exist, so orEmpty() treats a missing album
        // as empty.
        assertFalse(album.listFiles().orEmpty().isNotEmpty())

        // Granted, the picture shown (in the image cache) is copied into the gallery.
        val url = (pager.adapter as im.grouvi.app.adapters.MediaPagerAdapter).getMediaItem(0)!!.mediaUrl!!
        // As when the picture was shown: its bytes are in Fresco's disk cache.
        val bytes = java.net.URL(url).readBytes()
        // Stores them under the encoded cache key Fresco derives from the url, so the save path
        // finds the picture in the disk cache without decoding an image.
        Fresco.getImagePipelineFactory().mainFileCache.insert(
            DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null)) { it.write(bytes) }
        // Granting on the application makes the second save pass the permission check without a
        // new request.
        shadowOf(App.context as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(media).clickMenuItem(R.id.save_to_gallery)
        assertEquals(1, album.listFiles()!!.size)

        // Back on the page it opened at, a long vertical drag closes it with the offset.
        pager.currentItem = 1
        idle()
        // All events share down time t and come 20 ms apart, with x fixed and y going from 100 to
        // 550: a 450 px downward drag in three moves.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_MOVE to 400f,
            MotionEvent.ACTION_MOVE to 550f, MotionEvent.ACTION_UP to 550f).forEachIndexed { i, (action, y) ->
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100f, y, 0))
        }
        // Reaching this drag closes the viewer with RESULT_OK and an image_y_offset extra for the
        // caller.
        assertTrue(media.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(media).resultCode)
        assertTrue(shadowOf(media).resultIntent.hasExtra("image_y_offset"))
    }

    @Test
    fun linksOpenOnTapAndLongPressOffersCopyCallContactsAndShare() {
        val post = App.postsRepository.getPost(1002).subscribeOn(Schedulers.io()).blockingFirst()
        // Saves a copy of post 1002 with LINK_TEXT appended as an extra text block into local
        // storage, so the screen is expected to show that block.
        Completable.fromAction {
            PostsLocalStorage(MuoDatabase.getDatabase(App.context).postsDao())
                .savePost(post.copy(blocks = post.blocks + PostBlockText().apply { text = LINK_TEXT }))
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val activity = open { putExtra("post_id", 1002) }.get()
        val text = find<TextView>(rows(activity).first { kind(it) == "PostBlockTextView" && LINK_TEXT in texts(it) })!!

        // A tap on the first character of "links.example" opens the full https url as the intent
        // data.
        touch(text, LINK_TEXT.indexOf("links.example"), longPress = false)
        assertEquals(Uri.parse("https://links.example/guide"), started(activity).data)

        val menu = "bottom_context_menu"
        val phone = LINK_TEXT.indexOf("555")
        touch(text, phone, longPress = true)
        // A long press on a phone number lists exactly these three actions, in this order.
        assertEquals(listOf("Copy number", "Add to contacts", "Call"), texts(sheet(activity, menu)))
        chooseRow(activity, menu, "Copy number")
        val clipboard = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The number is copied as written, with its spaces.
        assertEquals("+1 555 123 4567", clipboard.primaryClip!!.getItemAt(0).text)

        touch(text, phone, longPress = true)
        chooseRow(activity, menu, "Add to contacts")
        started(activity).let {
            assertEquals(Intent.ACTION_INSERT, it.action)
            assertEquals("+1 555 123 4567", it.getStringExtra(ContactsContract.Intents.Insert.PHONE))
        }
        touch(text, phone, longPress = true)
        chooseRow(activity, menu, "Call")
        started(activity).let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // The dial uri strips the spaces: "+1 555 123 4567" becomes tel:+15551234567.
            assertEquals("tel:+15551234567", it.dataString)
        }

        val plain = LINK_TEXT.indexOf("today")
        touch(text, plain, longPress = true)
        // A long press on plain words gives the sheet's title, "Text actions", and then three
        // actions.
        assertEquals(listOf("Text actions", "Copy", "Share", "Forward"), texts(sheet(activity, menu)))
        chooseRow(activity, menu, "Copy")
        // Copy and Share both take the whole block text, not just the pressed word.
        assertEquals(LINK_TEXT, clipboard.primaryClip!!.getItemAt(0).text)
        touch(text, plain, longPress = true)
        chooseRow(activity, menu, "Share")
        assertEquals(LINK_TEXT, chooserText(started(activity)))
    }

    /** A tap or a long press on the character at [offset]. */
    private fun touch(view: TextView, offset: Int, longPress: Boolean) {
        // view.layout exists only after the view was measured and laid out, as rows() does.
        val layout = view.layout
        val line = layout.getLineForOffset(offset)
        // The leading edge of the character, plus the left padding, plus 1 px so that the touch
        // lands inside the glyph.
        val x = layout.getPrimaryHorizontal(offset) + view.totalPaddingLeft + 1
        // The vertical middle of the character's line, shifted by the top padding.
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.totalPaddingTop
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // For a long press the main-looper clock moves 1 s ahead, past the platform's long-press
        // timeout, while the finger is down.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The UP event keeps down time t, so the view treats DOWN and UP as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun linkKindsOpenTheirOwnScreens() {
        // The activity is only built, not set up; it is enough as a Context whose started intents
        // Robolectric records.
        val activity = Robolectric.buildActivity(PostActivityV2::class.java).get()
        LinkClickHelper.openLink(activity, "+1 (555) 000-1234", null, Tag(TagType.PHONE_NUMBER, 0, 1), true)
        // Spaces, parentheses and the hyphen are stripped from the phone number in the tel uri.
        assertEquals("tel:+15550001234", started(activity).dataString)
        LinkClickHelper.openLink(activity, "me@mail.example", null, Tag(TagType.EMAIL, 0, 1), true)
        assertEquals("mailto:me@mail.example", started(activity).dataString)
        LinkClickHelper.openLink(activity, "1005", null, Tag(TagType.ARTICLE_LINK, 0, 1), true)
        // An article link of digits opens the post by id as an int extra; a url opens it by
        // post_url instead.
        assertEquals(1005, started(activity).getIntExtra("post_id", -1))
        LinkClickHelper.openLink(activity, "https://publisher.example/x/", null, Tag(TagType.ARTICLE_LINK, 0, 1), true)
        assertEquals("https://publisher.example/x/", started(activity).getStringExtra("post_url"))
        LinkClickHelper.openLink(activity, "links.example", null, Tag(TagType.LINK, 0, 1), true)
        assertEquals("http://links.example", started(activity).dataString)
    }

    @Test
    fun theGalleryHoldsImagesThenPreviewsButNotVideosAndAnImageOutsideItOpensNothing() {
        val post = App.postsRepository.getPost(1001).subscribeOn(Schedulers.io()).blockingFirst()
        // Two gallery items: the image first, then the preview, with no entry for the post's
        // video.
        val gallery = post.galleryItems()
        assertEquals(2, gallery.size)
        assertTrue(gallery[0] is MediaAttachment && gallery[1] is ImagePreviewAttachment)

        val viewModel = PostViewModelV2()
        viewModel.post = post
        // Showing the second gallery item posts an event at its position, 1.
        viewModel.showImage(gallery[1])
        assertEquals(1, viewModel.showImageLiveEvent.value!!.position)
        // A copy with no blocks has no gallery, so none of the original images belongs to it.
        val other: Post = post.copy(blocks = emptyList())
        viewModel.post = other
        // Clearing the event first means that a null afterwards shows showImage posted nothing.
        viewModel.showImageLiveEvent.value = null
        viewModel.showImage(gallery[0])
        assertNull(viewModel.showImageLiveEvent.value)
    }
}
