package im.grouvi.app.core

import android.util.Log

object LogHelper {

    fun logWithTag(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * source is the class or the object that caught e; its name heads the message, and stands in
     * for an empty tag.
     */
    fun e(source: Any, tag: String, e: Throwable) {
        val name = (source as? Class<*> ?: source.javaClass).simpleName
        Log.e(if (tag.isEmpty()) name else tag, "$name: ${e.message}", e)
    }
}
