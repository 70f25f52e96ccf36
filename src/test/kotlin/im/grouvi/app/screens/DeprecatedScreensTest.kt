/*
 * Robolectric tests for the older messenger-backed screens: the posts-channel feed in
 * PostsFragment, PostActivity with its PostViewModel, and MediaViewActivity. Each test logs in and
 * reads messages and channels from TestBackend through ApiClient. Likes, dislikes, bookmarks and
 * forwards change server state, so likes, dislikes and bookmarks are undone in finally blocks, and
 * forwards are checked by polling channel 2's newest message. Sheets are looked up by fragment tag
 * once their views exist, and the backend is restarted after every test because one test stops it
 * midway.
 */
package im.grouvi.app.screens

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.graphics.ColorUtils
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.MessagesManager
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.Article
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.MediaViewParams
import im.grouvi.app.idleUntil
import im.grouvi.app.main.presentation.media.deprecated.MediaViewActivity
import im.grouvi.app.main.presentation.post.deprecated.PostActivity
import im.grouvi.app.main.presentation.post.deprecated.PostViewModel
import im.grouvi.app.main.presentation.posts.deprecated.PostsFragment
import im.grouvi.app.ui.activities.AbstractChatActivity
import im.grouvi.app.ui.extensions.PostBlockTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The messenger-backed screens kept from the chat era: posts-channel feed, post, media viewer. */
@RunWith(RobolectricTestRunner::class)
class DeprecatedScreensTest {

    /**
     * The backend starts once before any test; tearDown starts it again after each one.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /**
     * Runs after every test, so a test that stopped the server leaves it running for the next one.
     */
    @After fun tearDown() = TestBackend.start()

    private val app get() = App.context

    /**
     * Waits until the dialog fragment is attached and has created its view, since sheets appear
     * only after their transaction runs, and then returns that view.
     */
    private fun sheet(activity: AppCompatActivity, tag: String): View {
        idleUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
    }

    /** Taps a chat in the forward sheet and waits for the message to reach that chat. */
    private fun forwardTo(activity: AppCompatActivity, chat: String, expected: String) {
        // Waits for the chat row to show, taps it, then polls the server until channel 2's newest
        // message contains the expected text; this holds only when the chat named is the one whose
        // channel is 2.
        val sheet = sheet(activity, "bottom_forward")
        idleUntil { sheet.textView(chat) != null }
        sheet.textView(chat)!!.performClick()
        idleUntil { messenger("channels/2/messages?limit=1").contains(expected) }
    }

    @Test
    fun postsChannelFeedOpensSharesAndForwardsItsPosts() {
        logIn()
        val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        // FragmentHostActivity hosts the fragment so that it has a real activity and view
        // hierarchy.
        host.show(PostsFragment.newInstance())
        val list = host.findViewById<RecyclerView>(R.id.recycler_view)!!
        idleUntil { list.textView("Our new desk setup for reviewing phones.") != null }
        // rowIn climbs from the matched text up to its row in the list, and the row's buttons are
        // then searched from there.
        val row = list.textView("Our new desk setup for reviewing phones.")!!.rowIn(list)

        // Tapping the post opens PostActivity with the message serialized as the post_message
        // extra.
        row.findViewById<View>(R.id.post_wrapper)!!.performClick()
        idleUntil { true }
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(PostActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getStringExtra("post_message")!!.contains("Our new desk setup"))

        row.findViewById<View>(R.id.share_button)!!.performClick()
        idleUntil { true }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).nextStartedActivity.action)

        // The more button opens the newer context menu, whose Forward entry opens the forward
        // sheet.
        row.findViewById<View>(R.id.more_button)!!.performClick()
        sheet(host, "bottom_context_menu_new").textView("Forward")!!.performClick()
        forwardTo(host, "Android fans", "desk-setup.png")

        // A post whose content is an article (no text, no attachments) forwards its article.
        ShadowToast.reset()
        // Scrolling lets the list lay out the article post's row before it is searched for.
        list.scrollToPosition(3)
        idleUntil { list.textView("10 Hidden Android Settings Worth Turning On") != null }
        list.textView("10 Hidden Android Settings Worth Turning On")!!.rowIn(list).findViewById<View>(R.id.more_button)!!.performClick()
        sheet(host, "bottom_context_menu_new").textView("Forward")!!.performClick()
        // A post with no text and no attachments forwards its article, sent as an
        // article_attachment with id 1001.
        forwardTo(host, "Android fans", "\"article_attachment\":{\"id\":1001")
        idleUntil { ShadowToast.getTextOfLatestToast() == "\u2713" }
    }

    @Test
    fun deprecatedPostLikesCommentsBookmarksSharesAndForwards() {
        logIn()
        // Message 103 is fetched straight from the API and passed to the screen as JSON, as the
        // feed does.
        val post = ApiClient.service.messageRx2(103).blockingFirst()
        val activity = Robolectric.buildActivity(PostActivity::class.java,
                Intent(app, PostActivity::class.java).putExtra("post_message", post.toJsonString())).setup().get()
        val like = activity.findViewById<ViewGroup>(R.id.like_button)!!
        // The second child of the like button is the TextView that shows the count.
        fun likes() = (like.getChildAt(1) as TextView).text.toString()
        idleUntil { like.visibility == View.VISIBLE }
        // The message starts with one like on the server.
        assertEquals("1", likes())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        idleUntil { list.textView("How to Spot a Phishing Email") != null }

        try {
            // The count changes at once, before the server answers; the poll then checks that the
            // like reached the server.
            like.performClick()
            assertEquals("2", likes())
            idleUntil { messenger("messages/103").contains("\"is_liked\":true") }

            // Dislike has no button; the view model the screen holds does it.
            ViewModelProviders.of(activity).get(PostViewModel::class.java).onDislikeClick()
            idleUntil { messenger("messages/103").contains("\"is_disliked\":true") }

            // An optimistic change the server never gets is rolled back.
            TestBackend.stop()
            SystemClock.sleep(1000)
            // With the server stopped, clicking an active like removes it locally (2 to 1); the
            // failed request then restores the count to 2.
            like.performClick()
            assertEquals("1", likes())
            idleUntil { likes() == "2" }
            TestBackend.start()
        } finally {
            // Restarts the server and deletes the like and the dislike, so that message 103 is
            // back to its starting state even when an assert fails.
            TestBackend.start()
            messenger("messages/103/like", "DELETE")
            messenger("messages/103/dislike", "DELETE")
        }

        activity.findViewById<View>(R.id.comment_button)!!.performClick()
        // The chat activity starts asynchronously, so the test peeks until an intent is there and
        // only then takes it.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(AbstractChatActivity::class.java.name, chat.component!!.className)
        // The comments chat's channel is named "Comments: " followed by the post title.
        assertTrue(chat.getStringExtra("channel")!!.contains("Comments: How to Spot a Phishing Email"))

        try {
            activity.findViewById<View>(R.id.more_button)!!.performClick()
            sheet(activity, "bottom_context_menu_new").textView("Save")!!.performClick()
            idleUntil { messenger("messages/103").contains("\"is_bookmarked\":true") }
        } finally {
            // The bookmark is removed even when the save check fails.
            messenger("messages/103/bookmark", "DELETE")
        }
        activity.findViewById<View>(R.id.overflow_share_button)!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Long-press on the title: quote it to a chat.
        val title = list.textView("How to Spot a Phishing Email")!!
        val now = SystemClock.uptimeMillis()
        // A DOWN with no UP, and then 1 s of looper time, gives a long press on the title.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The title's TextView sits inside a PostBlockTextView, which handles the long press.
        assertTrue(title.parent is PostBlockTextView)
        // This sheet uses the tag bottom_context_menu, not the bottom_context_menu_new used by the
        // more button.
        sheet(activity, "bottom_context_menu").textView("Forward")!!.performClick()
        // The forwarded message quotes the title with a "> " prefix.
        forwardTo(activity, "Android fans", "> How to Spot a Phishing Email")
        // The post on screen keeps its own text.
        assertEquals(post.text, ViewModelProviders.of(activity).get(PostViewModel::class.java).post!!.text)

        // A post known only by its article's URL is fetched again by the article's id.
        val byUrl = im.grouvi.app.entity.Post().apply { article = Article().apply { url = PostsManager.getArticle(1001).blockingFirst().url } }
        val model = PostViewModel().apply { init(byUrl, false, 0f, "roboto") }
        // The view model refetches by that url until it holds article 1001.
        idleUntil { model.post?.articleId == 1001L }
    }

    @Test
    fun mediaViewerShowsPostMessageAndChannelMedia() {
        logIn()
        // Channel 2, message 202 and up to 50 of channel 2's messages are loaded; the messages are
        // written through MessagesManager so that the channel viewer has media to list.
        val channel = ApiClient.service.channelRx2(2).blockingFirst()
        val message = ApiClient.service.messageRx2(202).blockingFirst()
        MessagesManager.rawUpdateRx2(ApiClient.service.postMessages(2, limit = 50).blockingFirst()).blockingFirst()

        // Starts the viewer from a throwaway caller, takes the intent it sent, and builds the
        // viewer from that intent; forPost picks startForPost over start.
        fun open(params: MediaViewParams, forPost: Boolean): MediaViewActivity {
            val caller = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
            if (forPost) MediaViewActivity.startForPost(caller, params) else MediaViewActivity.start(caller, params)
            val intent = shadowOf(caller).nextStartedActivity
            return Robolectric.buildActivity(MediaViewActivity::class.java, intent).setup().get()
        }
        fun MediaViewActivity.title() = supportActionBar!!.title.toString()
        fun MediaViewActivity.forward() = findViewById<View>(R.id.forward_image)!!

        // Message 122 with its article filled in gives the post viewer one page.
        val post = ApiClient.service.messageRx2(122).blockingFirst().apply { article = im.grouvi.app.entity.Post.getArticleFromMessage(this) }
        val forPost = open(MediaViewParams(post, null, false, 0), true)
        assertEquals("1 of 1", forPost.title())
        assertEquals(1, forPost.findViewById<android.support.v4.view.ViewPager>(R.id.pager)!!.adapter!!.count)
        // Forward is hidden in the post and single-message viewers and shown only for channel
        // media.
        assertEquals(View.GONE, forPost.forward().visibility)
        // The title is light on the dark bar.
        val titleColor = forPost.findViewById<Toolbar>(R.id.toolbar)!!.textView("1 of 1")!!.currentTextColor
        // A luminance above 0.5 means a light title color, readable on the dark toolbar.
        assertTrue(ColorUtils.calculateLuminance(titleColor) > 0.5)

        // A post without an article opens with no pages.
        val noArticle = open(MediaViewParams(ApiClient.service.messageRx2(122).blockingFirst(), null, false, 0), true)
        assertNull(noArticle.findViewById<android.support.v4.view.ViewPager>(R.id.pager)!!.adapter)

        val forMessage = open(MediaViewParams(message, null, false, 0), false)
        assertEquals("1 of 1", forMessage.title())
        assertEquals("Sam Editor", forMessage.findViewById<TextView>(R.id.user_name)!!.text.toString())
        assertEquals(View.GONE, forMessage.forward().visibility)

        // Oldest first: the seeded photo, then whatever was forwarded to the chat since.
        val forChannel = open(MediaViewParams(null, channel, true, 0), false)
        // Only the start of the title is fixed, because earlier forwards to the chat may have
        // added pictures.
        assertTrue(forChannel.title().startsWith("1 of "))
        assertEquals("Sam Editor", forChannel.findViewById<TextView>(R.id.user_name)!!.text.toString())
        // The channel viewer shows the group_media menu item.
        assertTrue(forChannel.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.group_media).isVisible)
        assertEquals(View.VISIBLE, forChannel.forward().visibility)
        forChannel.forward().performClick()
        // Forwarding the shown picture sends a message naming home-screen.png to the chat.
        forwardTo(forChannel, "Android fans", "home-screen.png")
    }

    @Test
    fun refusedLikesAndDislikesRollBackButALikeTheServerAlreadyHasStays() {
        logIn()
        // Each call fetches message 103 afresh from the server.
        fun post() = ApiClient.service.messageRx2(103).blockingFirst()
        // The screen thinks it liked and disliked, the server has neither: both undos are refused (422).
        val stale = post().apply { isLiked = true; likesCount = 2; isDisliked = true; dislikesCount = 1 }
        // A view model with only a post set is enough for the like and dislike calls.
        val model = PostViewModel().apply { post = stale }
        // Clicking like on a liked post removes the like, and clicking dislike on a disliked one
        // removes the dislike; both flags clear at once.
        model.onLikeClick()
        model.onDislikeClick()
        assertTrue(!stale.isLiked && !stale.isDisliked)
        // The server refuses both removals, so both flags and both counts go back to their earlier
        // values.
        idleUntil { stale.isLiked && stale.isDisliked }
        assertEquals(2, stale.likesCount)
        assertEquals(1, stale.dislikesCount)

        // A like the server already has (422 user_id_has_already_been_taken) keeps the local like.
        val behind = post()
        // The like is posted straight to the server, so the screen's like request is then refused
        // as already taken.
        messenger("messages/103/like", "POST")
        try {
            PostViewModel().apply { post = behind }.onLikeClick()
            // Waits 1.5 s of wall time, so that a rollback, if any, would have happened before the
            // asserts.
            val end = System.currentTimeMillis() + 1500
            idleUntil { System.currentTimeMillis() > end }
            assertTrue(behind.isLiked)
            // The local like and the raised count both stay.
            assertEquals(2, behind.likesCount)
        } finally {
            messenger("messages/103/like", "DELETE")
        }
    }

}
