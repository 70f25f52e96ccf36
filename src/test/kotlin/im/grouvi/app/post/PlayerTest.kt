/*
 * Robolectric tests of PlayerActivity, opened with a video id and a playlist id against
 * TestBackend and the test YouTubePlayerView. The @Before step loads the playlists into
 * App.playlistRepository, which the player reads its videos from, so each test depends on it
 * having run. Row 0 of the player's list holds the title, row 1 the page with its caret,
 * description and bookmark, row 2 the channel, and rows 3 onward the next videos. The helpers
 * drain the main looper and lay the list out, so these rows can be found by adapter position.
 */
package im.grouvi.app.post

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerView
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.main.presentation.player.PlayerActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player as the playlists tab opens it, on the YouTube player stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /** The playlists tab has loaded, which fills the repository the player reads. */
    @Before fun loadPlaylists() {
        // blockingGet waits for the load on the io scheduler, so the repository is filled before
        // any activity starts.
        App.playlistRepository.getPlaylists().subscribeOn(Schedulers.io()).blockingGet()
    }

    private fun open(videoId: Int, playlistId: Int): PlayerActivity {
        val intent = Intent(App.context, PlayerActivity::class.java).putExtra("video_id", videoId).putExtra("playlist_id", playlistId)
        // Drained and laid out at once, so the rows exist as soon as the activity is returned.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get().also { idle(it) }
    }

    /**
     * Needed after each change (caret, bookmark, next video), because rows only update once the
     * looper has run and the list has been laid out again.
     */
    private fun idle(activity: PlayerActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<RecyclerView>(R.id.activity_video_recycler)!!.apply {
            // A tall exact size, so the rows below the player are laid out too.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 5000)
        }
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out rows, so idle must run first; otherwise
     * the !! fails the test.
     */
    private fun row(activity: PlayerActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.activity_video_recycler)!!.findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun rowCount(activity: PlayerActivity) = activity.findViewById<RecyclerView>(R.id.activity_video_recycler)!!.adapter!!.itemCount
    /**
     * Titles of every next-video row, from adapter position 3 to the end.
     */
    private fun nextTitles(activity: PlayerActivity) = (3 until rowCount(activity)).map { text(row(activity, it), R.id.next_video_item_title) }

    @Test
    fun playsTheVideoWithItsDetailsAndTheRestOfThePlaylistNext() {
        // Video 302 from playlist 11.
        val player = open(302, 11)
        val youtube = player.findViewById<YouTubePlayerView>(R.id.activity_video_youtube_view)!!
        assertEquals("ytvid000302", youtube.currentVideoId)
        assertTrue(youtube.playing)
        assertTrue(player.isActive())
        assertEquals("Set Up a New Android Phone", text(row(player, 0), R.id.adapter_video_title_text))

        val description = { row(player, 1).findViewById<TextView>(R.id.adapter_video_page_description_text)!! }
        assertEquals(View.GONE, description().visibility)
        // The caret toggles the description open and then closed again.
        row(player, 1).findViewById<View>(R.id.adapter_video_page_caret)!!.performClick()
        idle(player)
        assertEquals(View.VISIBLE, description().visibility)
        assertEquals("Set Up a New Android Phone: a short walkthrough from our team.", description().text.toString())
        row(player, 1).findViewById<View>(R.id.adapter_video_page_caret)!!.performClick()
        idle(player)
        assertEquals(View.GONE, description().visibility)

        // The bookmark icon follows the state the presenter reports.
        player.isBookmarked(true)
        idle(player)
        assertTrue(row(player, 1).findViewById<View>(R.id.adapter_video_page_bookmark)!!.isSelected)

        assertEquals("Publisher Tech", text(row(player, 2), R.id.adapter_video_page_channel_name))
        row(player, 2).findViewById<View>(R.id.adapter_video_page_channel_subscribe)!!.performClick()
        // Subscribe opens the channel's YouTube page as an ACTION_VIEW intent.
        shadowOf(player).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.youtube.com/channel/publisher-tech", it.dataString)
        }

        // The next rows hold the playlist's other videos, without the one that is playing.
        assertEquals(listOf("5 Android Tricks in 5 Minutes", "Android Widgets Worth Using"), nextTitles(player))
        // Picking a next video plays it and returns the previous video to the next list.
        row(player, 3).performClick()
        idle(player)
        assertEquals("ytvid000301", youtube.currentVideoId)
        assertEquals("5 Android Tricks in 5 Minutes", text(row(player, 0), R.id.adapter_video_title_text))
        assertEquals(listOf("Set Up a New Android Phone", "Android Widgets Worth Using"), nextTitles(player))
    }

    @Test
    fun aPlaylistOfOneVideoShowsTheEmptyNextRow() {
        // Trims playlist 12 in the repository down to video 311, so the player sees a one-video
        // playlist.
        App.playlistRepository.getPlaylist(12)!!.videos.retainAll { it.id == 311 }
        val player = open(311, 12)
        assertEquals("ytvid000311", player.findViewById<YouTubePlayerView>(R.id.activity_video_youtube_view)!!.currentVideoId)
        // The three fixed rows, plus one row saying there is no next video.
        assertEquals(4, rowCount(player))
        assertEquals(App.s(R.string.empty_next_videos), text(row(player, 3), R.id.next_video_empty))

        // A playlist the repository does not hold ends the loading.
        assertEquals(View.GONE, open(311, 99).findViewById<View>(R.id.activity_player_loading)!!.visibility)
    }
}
