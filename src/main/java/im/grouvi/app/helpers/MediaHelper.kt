package im.grouvi.app.helpers

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.format.Formatter
import android.widget.Toast
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.LogHelper
import im.grouvi.app.entity.attachment.IMediaItem
import java.io.File
import java.io.IOException

object MediaHelper {

    /**
     * Shares the picture itself (the local file or Fresco's cached copy) through the app's
     * FileProvider; without one, or without the picture at hand, shares its URL.
     */
    fun shareMedia(activity: Activity, item: IMediaItem) {
        val intent = Intent(Intent.ACTION_SEND)
        val uri = try {
            localFile(item)?.let { source ->
                val shared = File(activity.cacheDir, "shared").apply { mkdirs() }.resolve("media." + extensionOf(source))
                source.copyTo(shared, overwrite = true)
                FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", shared)
            }
        } catch (e: Exception) {
            LogHelper.e(MediaHelper::class.java, "MediaHelper", e)
            null
        }
        if (uri != null) {
            intent.type = if (item.isVideo) "video/*" else "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, item.mediaUrl ?: item.smartMediaPath)
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)))
    }

    /**
     * Saves the copy of url that Fresco keeps on disk (an image shown on screen is there).
     */
    fun saveImageFromFrescoCache(url: String) {
        try {
            val file = cachedFile(url) ?: throw IOException("$url is not in the image cache")
            saveToGallery(file.path)
            Helper.showSuccessCheckMark()
        } catch (e: IOException) {
            LogHelper.e(MediaHelper::class.java, "MediaHelper", e)
            Toast.makeText(App.context, R.string.failed_to_save_to_gallery, Toast.LENGTH_SHORT).show()
        }
    }

    fun formatFileSize(size: Long): String = Formatter.formatShortFileSize(App.context, size)

    /**
     * Copies the file into the public Pictures folder (an album named after the app) and has the
     * media scanner add it to the gallery.
     */
    @Throws(IOException::class)
    fun saveToGallery(path: String) {
        val source = File(path)
        if (!source.isFile) throw IOException("No file at $path")
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.context.getString(R.string.app_name))
        if (!album.isDirectory && !album.mkdirs()) throw IOException("Cannot create $album")
        val target = File(album, "IMG_" + System.currentTimeMillis() + "." + extensionOf(source))
        source.copyTo(target, overwrite = true)
        MediaScannerConnection.scanFile(App.context, arrayOf(target.path), null, null)
    }

    private fun localFile(item: IMediaItem): File? =
            item.mediaPath?.let { File(it) }?.takeIf { it.isFile } ?: item.mediaUrl?.let { cachedFile(it) }

    private fun cachedFile(url: String): File? {
        val key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null)
        return (Fresco.getImagePipelineFactory().mainFileCache.getResource(key) as? FileBinaryResource)?.file
    }

    // Fresco's cache files end in ".cnt", so the kind is read from the first bytes then.
    private fun extensionOf(file: File): String {
        file.extension.toLowerCase().takeIf { it in listOf("jpg", "jpeg", "png", "gif", "webp", "mp4") }?.let { return it }
        val head = file.inputStream().use { input -> ByteArray(4).also { input.read(it) } }
        return when {
            head[0] == 0x89.toByte() && head[1] == 'P'.toByte() -> "png"
            head[0] == 'G'.toByte() && head[1] == 'I'.toByte() -> "gif"
            head[0] == 'R'.toByte() && head[1] == 'I'.toByte() -> "webp"
            else -> "jpg"
        }
    }
}
