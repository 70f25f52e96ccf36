package im.grouvi.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.posts.recycler.PostPreviewViewHolderV2
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (not a test: surefire's patterns skip it unless -Dtest=StartApp): the stand-in
 * server, then the launcher activity from the launcher intent; prints the texts on screen and
 * writes a PNG of it. -Dstart.tab=N selects a tab, -Dstart.post_id=ID opens that post instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val postId = System.getProperty("start.post_id")?.takeIf { it.isNotEmpty() }?.toInt()
        val tab = System.getProperty("start.tab")?.takeIf { it.isNotEmpty() }?.toInt()
        val activity: Activity = if (postId != null) {
            val intent = Intent(app, PostActivityV2::class.java).putExtra("post_id", postId)
            Robolectric.buildActivity(PostActivityV2::class.java, intent).setup().get()
        } else {
            // The manifest's MAIN/LAUNCHER activity, as a device's launcher starts it.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            Robolectric.buildActivity(launcher, intent).setup().get()
        }
        val root = activity.window.decorView
        if (tab != null) root.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem = tab
        settle {
            val lists = views(root).filterIsInstance<RecyclerView>().filter { onScreen(it) }
            if (postId == null && (tab ?: 0) == 0)
                lists.any { l -> (0 until l.childCount).any { l.getChildViewHolder(l.getChildAt(it)) is PostPreviewViewHolderV2 } }
            else lists.any { it.childCount > 1 }
        }
        settle(1_000) { false } // images and late rows

        views(root).filterIsInstance<TextView>().filter { onScreen(it) && it.text.isNotBlank() }
            .forEach { println("text: ${it.text}") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "target/start.png")
        png.absoluteFile.parentFile.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${png.absolutePath} (${root.width}x${root.height})")
    }

    /** Idles until [done] or the time limit; a screen that does not settle is shown as it is. */
    private fun settle(limitMs: Long = 15_000, done: () -> Boolean) =
        try { idleUntil(limitMs, done) } catch (e: IllegalStateException) { if (limitMs > 1_000) println("not settled") else Unit }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())
}
