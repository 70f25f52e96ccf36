/*
 * Plays the file whose path arrives under KEY_PATH in a VideoView that fills the screen, with the
 * standard media controls.
 */
package im.grouvi.app.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.MediaController
import android.widget.VideoView
import java.io.File

/**
 * Plays a local video file full-screen with the standard controls.
 */
class VideoPlayerActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PATH = "path"

        fun start(context: Context, path: String) {
            context.startActivity(Intent(context, VideoPlayerActivity::class.java).putExtra(KEY_PATH, path))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this).apply { setAnchorView(videoView) })
        // Reaching the end of the video finishes the activity, returning to the previous screen.
        videoView.setOnCompletionListener { finish() }
        videoView.setVideoURI(Uri.fromFile(File(intent.getStringExtra(KEY_PATH) ?: "")))
        videoView.start()
    }
}
